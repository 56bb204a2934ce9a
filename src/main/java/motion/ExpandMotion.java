package motion;

import com.google.android.material.R;

import android.content.res.Resources;
import android.view.View;

public class ExpandMotion extends BaseMotion {
    private final float startOffset;
    private final float endOffset;

    public ExpandMotion(View view) {
        super(view);
        Resources resources = view.getResources();
        // getDimension returns pixels already scaled for this view's display.
        this.startOffset = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
        this.endOffset = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
    }
}
