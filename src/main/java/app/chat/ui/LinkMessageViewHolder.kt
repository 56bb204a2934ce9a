/*
 * Binds a sent chat message that carries a link preview: message text, relative time, send
 * indicator and a preview card with an optional thumbnail, title, subtitle and address. Tapping
 * the card opens the address, and long-pressing the row passes the item and row view to the
 * caller's callback.
 */
package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.LinkChatRowBinding
import app.chat.ChatRow
import app.timeago.setTimeAgo
import app.attachment.ChatUrl
import chatutil.openUrl
import chatutil.setIndicator
import com.squareup.picasso.Picasso
import view.ext.setClickHandler
import view.ext.setLongClickHandler

internal class LinkMessageViewHolder(private var binding: LinkChatRowBinding) :
	RecyclerView.ViewHolder(binding.root) {
	
	fun bind(
		itemChatItem: ChatRow.ChatItem,
		onLongClick: ((ChatRow.ChatItem, View) -> Unit)?
	) {
		binding.run {
			val itemView = this@LinkMessageViewHolder.itemView
			txMessageMe.setText(itemChatItem.message)
			txDateMe.setTimeAgo(itemChatItem.time ?: 0L)
			setIndicator(imgSendIndicator, itemChatItem)
			itemChatItem.url?.let { urlValue ->
				cardUrlMe.visibility = if (urlValue == ChatUrl()) View.GONE else View.VISIBLE
				if (urlValue.image.isNullOrEmpty()) {
					imgUrlMe.visibility = View.GONE
				} else {
					imgUrlMe.visibility = View.VISIBLE
					// Width 100 with height 0 keeps the image's aspect ratio.
					Picasso.get().load(urlValue.image)
						.resize(100, 0).into(imgUrlMe)
				}
				txUrlTitleMe.setText(urlValue.title)
				txUrlSubtitleMe.setText(urlValue.subtitle)
				txUrlMe.setText(urlValue.url)
				cardUrlMe.setClickHandler {
					itemView.getContext()?.let {
						openUrl(it, urlValue.url)
					}
				}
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
