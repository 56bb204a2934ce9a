// Stand-in for MPAndroidChart's LineDataSet (with its line/fill/highlight settings).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float mLineWidth = 2.5f;
    private int mFillColor = 0xFF8CEAFF, mFillAlpha = 85, mHighLightColor = 0xFFFFBB73;
    private boolean mDrawCircles = true, mDrawCircleHole = true;

    public LineDataSet(List<Entry> yVals, String label) { super(yVals, label); }

    /**
     * Stored as given, where the library converts the width from dp to pixels.
     */
    public void setLineWidth(float width) { mLineWidth = width; }

    public void setFillColor(int color) { mFillColor = color; }

    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }

    public void setHighLightColor(int color) { mHighLightColor = color; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
}
