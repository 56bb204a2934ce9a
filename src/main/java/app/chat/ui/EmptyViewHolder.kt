/*
 * Renders an empty-chat placeholder row by copying the row's text into its only text view.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.binding.EmptyChatRowBinding
import app.chat.ChatRow

internal class EmptyViewHolder(private var binding: EmptyChatRowBinding) :
	RecyclerView.ViewHolder(binding.root) {
	fun bind(item: ChatRow.Empty) {
		binding.run {
			txEmpty.setText(item.text)
		}
	}
}
