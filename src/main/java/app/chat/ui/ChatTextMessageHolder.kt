/*
 * Binds a plain text chat row with message, sender name and relative time, and hands the item and
 * row view to the optional long-press callback.
 */
package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChatTextMessageBinding
import app.chat.ChatRow
import app.timeago.TimeAgo
import view.ext.setLongClickHandler

internal class ChatTextMessageHolder(
    private val binding: ChatTextMessageBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        itemChatItem: ChatRow.ChatItem,
        onLongClick: ((ChatRow.ChatItem, View) -> Unit)?,
    ) {
        binding.txMessageOther.text = itemChatItem.message
        binding.txNameOther.text = itemChatItem.fromName
        // A null time is passed on as 0L.
        TimeAgo.setTimeAgo(binding.txDateOther, itemChatItem.time ?: 0L)
        itemView.setLongClickHandler { onLongClick?.invoke(itemChatItem, itemView) }
    }
}
