/*
 * Fades from whatever drawable the target currently shows to a new one, using a TransitionDrawable
 * started at once for the configured duration.
 */
package app.cache.transition;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements Transition {
    private final int duration;
    private final boolean crossFadeEnabled;

    public CrossFadeTransition(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public boolean transition(Object data, Target target) {
        // data must be a Drawable; otherwise the cast throws ClassCastException.
        return applyTransition((Drawable) data, target);
    }

    public boolean applyTransition(Drawable current, Target target) {
        Drawable previous = target.getDrawable();
        if (previous == null) {
            // With nothing shown yet, a fully transparent colour-0 drawable serves as the starting
            // layer, so the fade still runs.
            previous = new ColorDrawable(0);
        }

        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{previous, current});
        // When this is false, the first layer stays fully drawn beneath the second layer as it
        // fades in.
        transitionDrawable.setCrossFadeEnabled(crossFadeEnabled);
        transitionDrawable.startTransition(duration);
        target.setDrawable(transitionDrawable);

        return true;
    }
}
