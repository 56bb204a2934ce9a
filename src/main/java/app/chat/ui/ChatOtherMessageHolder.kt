/*
 * Binds one chat row for another user's image message: caption, sender name, relative time, a
 * Picasso-loaded picture and the click callbacks. The adapter calls bind again each time this
 * holder is reused, so every view and handler is set anew.
 */
package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChatOtherMessageBinding
import app.chat.ChatRow
import app.timeago.TimeAgo
import com.squareup.picasso.Picasso
import view.ext.setClickHandler
import view.ext.setLongClickHandler

internal class ChatOtherMessageHolder(
    private val binding: ChatOtherMessageBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        itemChatItem: ChatRow.ChatItem,
        onMessageClick: ((ChatRow.ChatItem) -> Unit)?,
        onMessageLongClick: ((ChatRow.ChatItem, View) -> Unit)?,
    ) {
        binding.txMessageOther.text = itemChatItem.message
        binding.txNameOther.text = itemChatItem.fromName
        TimeAgo.setTimeAgo(binding.txDateOther, itemChatItem.time ?: 0L)

        // Uses url when it is present and falls back to urlLarge; only the first element of image
        // is read, so that list must not be empty.
        val url: String? =
            if (itemChatItem.image.first().imageBBSimple?.url != null) {
                itemChatItem.image.first().imageBBSimple?.url
            } else {
                itemChatItem.image.first().imageBBSimple?.urlLarge
            }
        val width = 300
        // A height of 0 makes Picasso keep the aspect ratio, so a 600x400 image arrives as
        // 300x200.
        Picasso.get().load(url).resize(width, 0).into(binding.imgMessageOther)

        val message = itemChatItem.message
        // A null message leaves the text visible; only an empty string hides it.
        if (message != null && message.isEmpty()) {
            binding.txMessageOther.visibility = View.GONE
        } else {
            binding.txMessageOther.visibility = View.VISIBLE
        }

        binding.imgMessageOther.setClickHandler {
            onMessageClick?.invoke(itemChatItem)
        }
        binding.imgMessageOther.setLongClickHandler {
            onMessageLongClick?.invoke(itemChatItem, itemView)
        }
        itemView.setLongClickHandler {
            onMessageLongClick?.invoke(itemChatItem, itemView)
        }
    }
}
