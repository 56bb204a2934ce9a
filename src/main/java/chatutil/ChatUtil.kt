/*
 * Helpers for chat screens: opening a link in another app and choosing a message's send-status
 * icon.
 */
package chatutil

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import app.chat.ChatRow
import app.chat.status.ChatStatus

fun openUrl(context: Context, url: String?) {
    // A null or empty link does nothing.
    if (url.isNullOrEmpty()) return
    // NEW_TASK lets a non-activity context start the viewer.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Send-status icon: a clock while sending, a tick once approved. */
fun setIndicator(indicator: ImageView, item: ChatRow.ChatItem) {
    // Every status other than APPROVED shows the clock.
    indicator.setImageResource(
        if (item.chatStatus == ChatStatus.APPROVED) android.R.drawable.checkbox_on_background
        else android.R.drawable.ic_menu_recent_history
    )
}
