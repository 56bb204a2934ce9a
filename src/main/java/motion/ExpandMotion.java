/*
 * Adds two maximum scale distances, read once from Material dimension resources, to the base
 * motion values; getDimension returns them as float pixels for the current display.
 */
package motion;

import com.google.android.material.R;

import android.content.res.Resources;
import android.view.View;

public class ExpandMotion extends BaseMotion {
    private final float maxScaleXDistance;
    private final float maxScaleYDistance;

    public ExpandMotion(View view) {
        super(view);
        Resources resources = view.getResources();
        this.maxScaleXDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
        this.maxScaleYDistance = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
    }
}
