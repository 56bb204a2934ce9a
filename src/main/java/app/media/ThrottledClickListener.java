/*
 * Forwards clicks to a wrapped listener but drops any click less than 1000 ms after the last
 * forwarded one, timed with elapsedRealtime so wall-clock changes have no effect.
 */
package app.media;

import android.os.SystemClock;
import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;
    private final int intervalMillis;
    private long lastClickTime;

    public ThrottledClickListener(final View.OnClickListener delegate) {
        if (delegate == null) {
            throw new NullPointerException("Null OnClickListener");
        }
        this.delegate = delegate;
        this.intervalMillis = 1000;
    }

    @Override
    public void onClick(final View v) {
        // A click at 5400 ms after one forwarded at 5000 is dropped and does not reset the window;
        // lastClickTime starts at 0.
        if (SystemClock.elapsedRealtime() - lastClickTime < intervalMillis) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        delegate.onClick(v);
    }
}
