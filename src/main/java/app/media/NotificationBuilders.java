/*
 * Creates a Notification.Builder bound to the given channel id; this constructor needs API level
 * 26 or later.
 */
package app.media;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
