// Stand-in for MPAndroidChart's BaseDataSet: label, colours and value styling of one data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
    protected List<Integer> mColors = new ArrayList<>();
    private String mLabel;
    private ValueFormatter mValueFormatter;
    private int mValueTextColor = 0xFF000000;
    private float mValueTextSize = 17f;
    private boolean mDrawValues = true, mDrawIcons = true;
    private MPPointF mIconsOffset = new MPPointF(0f, 0f);
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public BaseDataSet(String label) { mLabel = label; mColors.add(0xFF8CEAFF); }

    @Override
    public String getLabel() { return mLabel; }

    public List<Integer> getColors() { return mColors; }

    public void setColor(int color) { mColors.clear(); mColors.add(color); }

    public void setColors(List<Integer> colors) { mColors = colors; }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) mColors.add(c);
    }

    @Override
    public void setValueFormatter(ValueFormatter f) { mValueFormatter = f; }

    /**
     * Null until a formatter is set, and setting null stores null; the library ignores a null
     * formatter and falls back to its default one.
     */
    public ValueFormatter getValueFormatter() { return mValueFormatter; }

    @Override
    public void setValueTextColor(int color) { mValueTextColor = color; }

    public int getValueTextColor() { return mValueTextColor; }

    @Override
    public void setValueTextSize(float size) { mValueTextSize = size; }

    @Override
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }

    public void setIconsOffset(MPPointF offset) { mIconsOffset = offset; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
}
