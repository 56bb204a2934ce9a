/*
 * Binds a chat row whose message carries a link preview. It sets the text and relative time, and
 * when url is present it fills a card with an optional thumbnail, title, subtitle and address that
 * opens the link on tap. Long-pressing the row reports the item and the row view to the optional
 * callback.
 */
package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChatUrlMessageBinding
import app.chat.ChatRow
import app.attachment.ChatUrl
import chatutil.openUrl
import app.timeago.TimeAgo
import com.squareup.picasso.Picasso
import view.ext.setClickHandler
import view.ext.setLongClickHandler

class ChatUrlMessageHolder(
    private val binding: ChatUrlMessageBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        itemChatItem: ChatRow.ChatItem,
        onMessageLongClick: ((ChatRow.ChatItem, View) -> Unit)?,
    ) {
        binding.txMessageOther.text = itemChatItem.message
        TimeAgo.setTimeAgo(binding.txDateOther, itemChatItem.time ?: 0L)

        // URL preview data
        val url = itemChatItem.url
        // With a null url none of the card views are touched, so they keep whatever state a
        // previous bind left.
        if (url != null) {
            // A url equal to a newly built ChatUrl() counts as empty and hides the card, though
            // its fields are still filled below.
            if (url == ChatUrl()) {
                binding.cardUrlOther.visibility = View.GONE
            } else {
                binding.cardUrlOther.visibility = View.VISIBLE
            }
            val imageUrl = url.image
            if (imageUrl != null && imageUrl.isNotEmpty()) {
                val width = 100
                binding.imgUrlOther.visibility = View.VISIBLE
                Picasso.get()
                    .load(url.image)
                    .resize(width, 0)
                    .into(binding.imgUrlOther)
            } else {
                binding.imgUrlOther.visibility = View.GONE
            }
            binding.txTitleOther.text = url.title
            binding.txSubtitleOther.text = url.subtitle
            binding.txUrlOther.text = url.url
            binding.cardUrlOther.setClickHandler {
                itemView.context?.let { openUrl(it, url.url) }
            }
        }

        itemView.setLongClickHandler {
            onMessageLongClick?.invoke(itemChatItem, itemView)
        }
    }
}
