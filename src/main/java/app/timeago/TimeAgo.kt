/*
 * Sets a text view to a time in epoch milliseconds shown relative to now, in minutes at the
 * finest.
 */
package app.timeago

import android.text.format.DateUtils
import android.widget.TextView

object TimeAgo {
    fun setTimeAgo(textView: TextView, time: Long) {
        textView.text = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
    }
}

fun TextView.setTimeAgo(time: Long) = TimeAgo.setTimeAgo(this, time)
