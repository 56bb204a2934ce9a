/*
 * Binds a sent chat message with an image: caption, relative time, send indicator and the first
 * attached image. Tapping the image calls onClick, and long-pressing either the image or the row
 * calls onLongClick with the row view.
 */
package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageChatRowBinding
import app.chat.ChatRow
import app.timeago.setTimeAgo
import chatutil.setIndicator
import com.squareup.picasso.Picasso
import view.ext.setClickHandler
import view.ext.setLongClickHandler

internal class MyImageMessageViewHolder(private var binding: ImageChatRowBinding) :
	RecyclerView.ViewHolder(binding.root) {
	
	fun bind(
		itemChatItem: ChatRow.ChatItem,
		onClick: ((ChatRow.ChatItem) -> Unit)?,
		onLongClick: ((ChatRow.ChatItem, View) -> Unit)?
	) {
		binding.run {
			val itemView = this@MyImageMessageViewHolder.itemView
			txMessageMe.setText(
				itemChatItem.message
			)
			txDateMe.setTimeAgo(
				itemChatItem.time ?: 0L
			)
			setIndicator(imgSendIndicator, itemChatItem)
			// Loads the first image's simple url, or its large url when that is null, at 300
			// pixels wide with the aspect ratio kept. The image list must not be empty, since
			// first() throws on an empty list.
			Picasso.get().load(
				itemChatItem.image.first().imageBBSimple?.url ?: itemChatItem.image.first().imageBBSimple?.urlLarge
			)
				.resize(300, 0)
				.into(imgMessageMe)
			// An empty caption hides the text view, while a null one leaves its visibility
			// unchanged.
			itemChatItem.message?.let {
				txMessageMe.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
			}
			
			imgMessageMe.setClickHandler { onClick?.invoke(itemChatItem) }
			imgMessageMe.setLongClickHandler {
				onLongClick?.invoke(
					itemChatItem,
					itemView
				)
			}
			itemView.setLongClickHandler {
				onLongClick?.invoke(
					itemChatItem,
					itemView
				)
			}
		}
	}
}
