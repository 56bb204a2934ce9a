// Stand-in for MPAndroidChart's AxisBase: keeps range, granularity and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter mAxisValueFormatter;
    protected Float mAxisMinimum, mAxisMaximum;
    protected float mGranularity = 1f;
    protected boolean mCenterAxisLabels, mDrawGridLines = true;

    public void setAxisMinimum(float min) { mAxisMinimum = min; }

    public void setAxisMaximum(float max) { mAxisMaximum = max; }

    /**
     * Returns null until set, where the library returns the computed axis minimum as a float.
     */
    public Float getAxisMinimum() { return mAxisMinimum; }

    public Float getAxisMaximum() { return mAxisMaximum; }

    public void setGranularity(float granularity) { mGranularity = granularity; }

    public void setCenterAxisLabels(boolean enabled) { mCenterAxisLabels = enabled; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public void setValueFormatter(ValueFormatter f) { mAxisValueFormatter = f; }

    public ValueFormatter getValueFormatter() { return mAxisValueFormatter; }
}
