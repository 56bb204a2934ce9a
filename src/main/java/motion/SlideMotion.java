package motion;

import U2.e_2;

import android.content.res.Resources;
import android.view.View;

public class SlideMotion extends BaseMotion {
    private final float firstOffset;
    private final float secondOffset;
    private final float thirdOffset;

    public SlideMotion(View target) {
        super(target);
        Resources resources = target.getResources();
        // All three offsets are resolved once here, in pixels; field order follows n, m, o rather
        // than resource order.
        this.firstOffset = resources.getDimension(e_2.n);
        this.secondOffset = resources.getDimension(e_2.m);
        this.thirdOffset = resources.getDimension(e_2.o);
    }
}
