/*
 * Builds adapter lists by placing a dated divider row before the first chat message or photo of
 * each new day. Days are compared by day-of-year and labeled today, yesterday or a full date. The
 * divider row is built with the same builders as ordinary items.
 */
package view.ext

import android.content.Context
import app.builder.chatItem
import app.builder.photo
import app.chat.ChatRow
import app.chat.ChatRowType
import app.photo.PhotoItem
import app.photo.PhotoRowType
import com.sysalio.pekiyi.R
import java.text.SimpleDateFormat

object DateSeparators {

    // Day of the year
    private val dayFormat = SimpleDateFormat("DD")

    /**
     * Computed once on first use, so it stays fixed for the rest of the process.
     */
    private val currentDay by lazy {
        run {
            dayFormat.format(System.currentTimeMillis()).toInt()
        }
    }

    private val fullDateFormat = SimpleDateFormat("dd MMMM yyyy")

    fun insertDividers(oldList: List<ChatRow.ChatItem>, context: Context): MutableList<Any> {
        val newList = mutableListOf<Any>()
        var lastDay = 0
        for (messageItem in oldList) {
            val day = dayFormat.format(messageItem.time).toInt()
            // A divider opens only when the day-of-year rises, so rows are expected oldest first;
            // a repeated or smaller day joins the current group.
            if (day > lastDay) {
                lastDay = day

                val dayDividerId = "divider-$day"
                val dayDividerLabel = when (day) {
                    currentDay -> context.getString(R.string.today_date)
                    // If currentDay is 45, a message on day 44 is labeled yesterday and one on day
                    // 40 gets its full date.
                    currentDay - 1 -> context.getString(R.string.yesterday_date)
                    else -> {
                        fullDateFormat.format(messageItem.time)
                    }
                }

                val dayDividerItem = chatItem {
                    id = dayDividerId
                    divider = true
                    message = dayDividerLabel
                    time = messageItem.time
                }
                dayDividerItem.rowChatType = ChatRowType.DIVIDER

                newList.add(dayDividerItem)
            }
            newList.add(messageItem)
        }
        return newList
    }

    fun insertPhotoDividers(oldList: List<PhotoItem>, context: Context): MutableList<Any> {
        val newList = mutableListOf<Any>()
        var lastDay = 0
        for (photoItem in oldList) {
            // Photo dates are in seconds and are multiplied by 1000 to give milliseconds for the
            // formatter.
            val time = photoItem.date.toLong() * 1000
            val day = dayFormat.format(time).toInt()
            if (day > lastDay) {
                lastDay = day

                val dayDividerLabel = when (day) {
                    currentDay -> context.getString(R.string.today_date)
                    currentDay - 1 -> context.getString(R.string.yesterday_date)
                    else -> {
                        fullDateFormat.format(time)
                    }
                }

                val dayDividerItem = photo {
                    dividerString = dayDividerLabel
                }
                dayDividerItem.photoType = PhotoRowType.DIVIDER

                newList.add(dayDividerItem)
            }
            // Every photo is marked as an ITEM row so the adapter can tell it from dividers.
            photoItem.photoType = PhotoRowType.ITEM
            newList.add(photoItem)
        }
        return newList
    }
}
