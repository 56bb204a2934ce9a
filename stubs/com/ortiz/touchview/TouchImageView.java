// Stand-in for com.ortiz.touchview.TouchImageView: keeps its zoom and shows it as the view's scale.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    private float currentZoom = 1f;

    public TouchImageView(Context context) { super(context); }

    public TouchImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The whole view is scaled, frame included, unlike TouchImageView, which zooms the image
     * inside unchanged view bounds; this stub also has no touch gestures.
     */
    public void setZoom(float scale) {
        currentZoom = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getCurrentZoom() { return currentZoom; }
}
