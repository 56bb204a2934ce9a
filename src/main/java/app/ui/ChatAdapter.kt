/*
 * Feeds a RecyclerView with chat rows held in one private list that only updateChats changes.
 * updateChats diffs the new rows against that list, swaps them in and dispatches the changes.
 * getItemViewType reports each row's ChatRowType ordinal, and onCreateViewHolder maps that ordinal
 * back to inflate a binding and holder. onBindViewHolder then casts the holder back to pass it the
 * row and listeners. getMessageAt and getLastMessage read rows back and return only ChatItem rows.
 */
package app.ui

import app.binding.ChatOtherMessageBinding
import app.binding.ChatTextMessageBinding
import app.binding.ChatUrlMessageBinding
import app.binding.EmptyChatRowBinding
import app.binding.ImageChatRowBinding
import app.binding.LinkChatRowBinding
import app.binding.OtherChatRowBinding
import app.binding.TextChatRowBinding
import app.chat.ChatRow
import app.chat.ChatRow.ChatItem
import app.chat.ChatRow.Empty
import app.chat.ChatRowType
import app.chat.ui.ChatOtherMessageHolder
import app.chat.ui.ChatTextMessageHolder
import app.chat.ui.ChatUrlMessageHolder
import app.chat.ui.EmptyViewHolder
import app.chat.ui.LinkMessageViewHolder
import app.chat.ui.DividerViewHolder
import app.chat.ui.MyImageMessageViewHolder
import app.chat.ui.MyMessageViewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mutated in place, and DiffCallback receives this same list object as its old list, not a
     * copy.
     */
    private val items = mutableListOf<ChatRow>()

    /**
     * Returns the adapter itself so calls can be chained.
     */
    fun updateChats(chats: List<ChatRow>): ChatAdapter{
        val diffCallback = DiffCallback(
            oldList = items,
            newList = chats
        )

        // The diff must be computed before clear() because oldList is this same items list;
        // clearing first would diff against an empty list and report every row as inserted.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        items.addAll(chats)
        // Dispatching after the swap means the RecyclerView reads the new rows when it rebinds.
        diffResult.dispatchUpdatesTo(this)
        return this;
    }

    /**
     * Expects a non-negative position. A position at or past the end, such as 5 with 5 rows, gives
     * null, and so does a row that is not a ChatItem.
     */
    fun getMessageAt(position: Int): ChatItem?{
        if (items.size <= position)
            return null;
        val item = items[position]
        if (item is ChatItem) {
            return item
        }
        return null
    }

        /**
         * Both checks compare whole rows with equals, so a row whose content changes is reported
         * as one removal plus one insertion rather than an in-place change.
         */
        inner class DiffCallback(private val oldList: List<ChatRow>, private val newList: List<ChatRow>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
                = oldList[oldItemPosition] == newList[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
                = oldList[oldItemPosition] == newList[newItemPosition]

    }

    /**
     * Null when the list is empty or its final row is not a ChatItem, even if earlier rows are.
     */
    fun getLastMessage(): ChatItem? {
        if (items.size == 0) return null
        val item = items[items.size - 1]
        if (item is ChatItem) {
            return item
        }
        return null
    }

    /**
     * Only the two image holders receive imageListener, and clickListener goes to every ChatItem
     * holder except the divider. Each bind gets whatever value the property holds at that moment.
     */
    var imageListener: ((ChatItem) -> Unit)? = null
    var clickListener: ((ChatItem, View) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Every row with a null identifier reports id 0.
        return items[position].identifier ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal serves as the view type, and onCreateViewHolder turns it back into a
        // ChatRowType with values()[viewType].
        return items[position].rowChatType.ordinal
    }

    /**
     * Each cast must match the holder that onCreateViewHolder builds for the same ChatRowType, or
     * it throws ClassCastException. Rows that are neither ChatItem nor Empty are left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is ChatItem) {
            // OTHER and any type not listed fall through to ChatTextMessageHolder, which is what
            // onCreateViewHolder builds for OTHER.
            when (item.rowChatType) {
                ChatRowType.OTHER_IMAGE -> {
                    (holder as ChatOtherMessageHolder).bind(item, imageListener, clickListener);
                }
                ChatRowType.ME_IMAGE -> {
                    (holder as MyImageMessageViewHolder).bind(item, imageListener, clickListener);
                }
                ChatRowType.ME -> {
                    (holder as MyMessageViewHolder).bind(item, clickListener);
                }
                ChatRowType.ME_URL -> {
                    (holder as LinkMessageViewHolder).bind(item, clickListener);
                }
                ChatRowType.OTHER_URL -> {
                    (holder as ChatUrlMessageHolder).bind(item, clickListener);
                }
                ChatRowType.DIVIDER -> {
                    (holder as DividerViewHolder).bind(item);
                }
                else -> {
                    (holder as ChatTextMessageHolder).bind(item, clickListener);
                }
            }
        } else if (item is Empty) {
            (holder as EmptyViewHolder).bind(item);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each inflate passes attachToRoot false because RecyclerView attaches the view itself,
        // and any type without its own branch gets an EmptyChatRowBinding.
        val rowType = ChatRowType.values()[viewType]
        return when (rowType) {
            // ME pairs OtherChatRowBinding with MyMessageViewHolder, and onBindViewHolder's casts
            // depend on these exact pairings.
            ChatRowType.ME -> {
                val chatItemLayoutBinding = OtherChatRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                MyMessageViewHolder(chatItemLayoutBinding);
            }
            ChatRowType.OTHER -> {
                val chatItemLayoutBinding = ChatTextMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ChatTextMessageHolder(chatItemLayoutBinding);
            }
            ChatRowType.DIVIDER -> {
                val chatItemLayoutBinding = TextChatRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                DividerViewHolder(chatItemLayoutBinding);
            }
            ChatRowType.ME_URL -> {
                val chatItemLayoutBinding = LinkChatRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LinkMessageViewHolder(chatItemLayoutBinding);
            }
            ChatRowType.OTHER_URL -> {
                val chatItemLayoutBinding = ChatUrlMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ChatUrlMessageHolder(chatItemLayoutBinding);
            }
            ChatRowType.OTHER_IMAGE -> {
                val chatItemLayoutBinding = ChatOtherMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ChatOtherMessageHolder(chatItemLayoutBinding);
            }
            ChatRowType.ME_IMAGE -> {
                val chatItemLayoutBinding = ImageChatRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                MyImageMessageViewHolder(chatItemLayoutBinding);
            }
            else -> {
                val chatItemLayoutBinding = EmptyChatRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                EmptyViewHolder(chatItemLayoutBinding);
            }
        }
    }

}
