/*
 * Contract for applying a value to a Target that can get and set its drawable.
 */
package app.cache.transition;

import android.graphics.drawable.Drawable;

public interface Transition {
    interface Target {
        void setDrawable(Drawable drawable);
        Drawable getDrawable();
    }

    boolean transition(Object current, Transition.Target target);
}
