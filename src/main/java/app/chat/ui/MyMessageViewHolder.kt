/*
 * Fills an OtherChatRowBinding row from a chat item, writing the message text, a relative time
 * through setTimeAgo and the send indicator through setIndicator, then wires the long-click
 * callback.
 */
package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.OtherChatRowBinding
import app.chat.ChatRow
import app.timeago.setTimeAgo
import chatutil.setIndicator
import view.ext.setLongClickHandler

internal class MyMessageViewHolder(private var binding: OtherChatRowBinding) :
	RecyclerView.ViewHolder(binding.root) {
	
	/**
	 * Shows text, time and send indicator; only a long click is wired, and it passes the whole row
	 * view along with the item.
	 */
	fun bind(
		itemChatItem: ChatRow.ChatItem,
		onLongClick: ((ChatRow.ChatItem, View) -> Unit)?
	) {
		binding.run {
			val itemView = this@MyMessageViewHolder.itemView
			txMessageMe.setText(itemChatItem.message)
			// A missing time is passed as 0.
			txDateMe.setTimeAgo(
				itemChatItem.time ?: 0L
			)
			setIndicator(imgSendIndicator, itemChatItem)
			// The handler captures this bind's item and callback; with a null callback the long
			// click does nothing.
			itemView.setLongClickHandler {
				onLongClick?.invoke(
					itemChatItem,
					itemView
				)
			}
		}
	}
}
