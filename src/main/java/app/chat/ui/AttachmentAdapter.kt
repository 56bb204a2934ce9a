/*
 * Shows attachment choices in a RecyclerView, one RowAttachChat per row. setItems replaces the
 * adapter's own copy of the list, onCreateViewHolder inflates one RowAttachChatBinding per holder,
 * and the holder draws a circle-cropped background and a fixed overlay with Picasso, sets icon and
 * title, and routes row clicks to the listener given to setOnItemClickListener.
 */
package app.chat.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.RowAttachChatBinding
import app.chat.RowAttachChat
import com.squareup.picasso.Picasso
import com.sysalio.pekiyi.R
import view.ext.CropCircleTransformation
import view.ext.setClickHandler

class AttachmentAdapter() : RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {
	private val items: MutableList<RowAttachChat> = mutableListOf()

	/**
	 * The list is copied, so later changes to the caller's list show only after the next setItems.
	 * Every row is then redrawn.
	 */
	fun setItems(items: List<RowAttachChat>) {
		this.items.clear()
		this.items.addAll(items)
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int = items.size

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): AttachmentViewHolder {
		val holderBinding = RowAttachChatBinding.inflate(
			LayoutInflater.from(parent.context),
			parent,
			false
		)
		// Every new holder overwrites binding, so it refers to the most recently created row; each
		// holder keeps its own binding in its constructor property.
		binding = holderBinding
		return AttachmentViewHolder(binding)
	}

	override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
		// position indexes the adapter's copy, which only setItems changes, so it stays in step
		// with getItemCount.
		holder.bind(items[position])
	}

	lateinit var binding: RowAttachChatBinding

	private var onItemClick: ((item: RowAttachChat) -> Unit)? = null

	fun setOnItemClickListener(listener: ((item: RowAttachChat) -> Unit)?) {
		onItemClick = listener
	}

	inner class AttachmentViewHolder(private val binding: RowAttachChatBinding) :
		RecyclerView.ViewHolder(binding.root) {
		fun bind(item: RowAttachChat) {
			binding.run {
				// The row view; its context supplies the icon drawable.
				val rowView = this@AttachmentViewHolder.itemView
				// Both images pass through CropCircleTransformation, so background and overlay are
				// clipped to the same circle.
				Picasso.get()
					.load(item.bgResource)
					.transform(CropCircleTransformation())
					.into(imgBg)
				Picasso.get()
					.load(R.drawable.default_tranparent_bg)
					.transform(CropCircleTransformation())
					.into(imgTransparentBg)
				imgIcon.setImageDrawable(
					ContextCompat.getDrawable(
						rowView.context,
						item.iconResource
					)
				)
				txTitle.setText(item.title)
				// The listener is read when clicked, not when bound, so a listener set after
				// binding still applies; null makes clicks do nothing.
				rowView.setClickHandler { onItemClick?.invoke(item) }
			}
		}
	}
}
