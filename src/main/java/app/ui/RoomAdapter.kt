/*
 * Shows rooms as either full room rows or empty-state rows. updateRooms replaces the held list and
 * redraws all rows. getItemViewType gives the RoomType ordinal, which onCreateViewHolder maps back
 * to choose a binding and holder, and onBindViewHolder casts the holder to match the row. The when
 * in onCreateViewHolder has no else branch yet compiles as an expression, so RoomType has exactly
 * ITEM and EMPTY.
 */
package app.ui

import app.binding.DenemeTestLayoutBinding
import app.binding.EmptyChatRowBinding
import app.chat.RoomItem
import app.chat.RoomType
import app.timeago.TimeAgo

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import view.ext.setClickHandler

class RoomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private val rooms = mutableListOf<RoomItem>()
    var roomClickListener: ((RoomItem.Item) -> Unit)? = null;

    fun updateRooms(rooms: List<RoomItem>) {
        this.rooms.clear()
        this.rooms.addAll(rooms)
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return rooms.size
    }

    override fun getItemViewType(position: Int): Int {
        return rooms[position].rowRoomType.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rooms[position];
        if (item is RoomItem.Item) {
            (holder as ItemViewHolder).bind(item);
        } else if (item is RoomItem.Empty) {
            (holder as EmptyViewHolder).bind(item);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val roomType = RoomType.values()[viewType]
        return when (roomType) {
            RoomType.ITEM -> {
                val chatItemLayoutBinding = DenemeTestLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ItemViewHolder(chatItemLayoutBinding);
            }
            RoomType.EMPTY -> {
                val chatItemLayoutBinding = EmptyChatRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                EmptyViewHolder(chatItemLayoutBinding);
            }
        }
    }


    inner class EmptyViewHolder(private var emptyBinding: EmptyChatRowBinding) : RecyclerView.ViewHolder(emptyBinding.root) {
        fun bind(item: RoomItem.Empty) {
            emptyBinding.txEmpty.text = item.text;
        }
    }

    /**
     * Declared inner so the click handler can read the adapter's roomClickListener.
     */
    inner class ItemViewHolder(private var constraintLayoutBinding: DenemeTestLayoutBinding) : RecyclerView.ViewHolder(constraintLayoutBinding.root){

        fun bind(item: RoomItem.Item) {
            // A null lastDate is passed as 0.
            TimeAgo.setTimeAgo(constraintLayoutBinding.detailText, item.lastDate ?: 0)
            // The unread badge is hidden at 0 and otherwise shows the count, so 3 shows "3". The
            // text is set in both cases.
            constraintLayoutBinding.titleText.visibility = if (item.unReadCount == 0) View.GONE else View.VISIBLE
            constraintLayoutBinding.titleText.text = item.unReadCount.toString()

            constraintLayoutBinding.secondImage.visibility = if (item.imageBadge) View.VISIBLE else View.GONE;
            // The tint is reapplied on every bind, so a recycled view always carries the black
            // multiply filter.
            constraintLayoutBinding.thirdImage.setColorFilter(ContextCompat.getColor(itemView.context, android.R.color.black), PorterDuff.Mode.MULTIPLY)
            // The handler is replaced on each bind and captures this item, so a recycled view
            // reports the row it now shows. roomClickListener is read at click time, so a listener
            // set later still applies.
            itemView.setClickHandler {
                roomClickListener?.invoke(item);
            }
        }

    }




}
