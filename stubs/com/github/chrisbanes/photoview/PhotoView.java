// Stand-in for com.github.chrisbanes.photoview.PhotoView: an ImageView keeping its maximum zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws as a plain image view with no pinch zoom or panning, unlike the library.
 */
public class PhotoView extends AppCompatImageView {
    private float maximumScale = 3f;

    public PhotoView(Context context) { super(context); }

    public PhotoView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Stores any value, where the library throws unless the maximum exceeds the medium scale.
     */
    public void setMaximumScale(float maximumScale) { this.maximumScale = maximumScale; }

    public float getMaximumScale() { return maximumScale; }
}
