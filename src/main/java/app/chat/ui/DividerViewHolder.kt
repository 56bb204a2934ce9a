/*
 * Holds a TextChatRowBinding for one chat list row and writes a chat item's message into its
 * single text view.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.binding.TextChatRowBinding
import app.chat.ChatRow

internal class DividerViewHolder(private var binding: TextChatRowBinding) :
	RecyclerView.ViewHolder(binding.root) {
	
	/**
	 * Binds only the message text, with no time, indicator or click handlers.
	 */
	fun bind(
		itemChatItem: ChatRow.ChatItem
	) {
		binding.run {
			txMessage.setText(itemChatItem.message)
		}
	}
}
