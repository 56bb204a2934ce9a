package motion;

import com.google.android.material.R;

import android.content.res.Resources;
import android.view.View;

public class SlideMotion extends BaseMotion {
    private final float maxScaleXDistanceShrink;
    private final float maxScaleXDistanceGrow;
    private final float maxScaleYDistance;

    public SlideMotion(View target) {
        super(target);
        Resources resources = target.getResources();
        // All three distances are resolved once here, in pixels; field order is shrink, grow, then y
        // rather than resource order.
        this.maxScaleXDistanceShrink = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        this.maxScaleXDistanceGrow = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        this.maxScaleYDistance = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }
}
