package motion;

import com.google.android.material.R;

import android.content.res.Resources;
import android.view.View;

public class SlideMotion extends BaseMotion {
    private final float firstOffset;
    private final float secondOffset;
    private final float thirdOffset;

    public SlideMotion(View target) {
        super(target);
        Resources resources = target.getResources();
        // All three offsets are resolved once here, in pixels; field order is shrink, grow, then y
        // rather than resource order.
        this.firstOffset = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        this.secondOffset = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        this.thirdOffset = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }
}
