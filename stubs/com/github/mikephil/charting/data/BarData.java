// Stand-in for MPAndroidChart's BarData: bar width and the library's grouping of bars by x.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) { super(dataSets); }

    public BarData(List<IBarDataSet> dataSets) { super(dataSets); }

    public void setBarWidth(float width) { mBarWidth = width; }

    public float getBarWidth() { return mBarWidth; }

    /** Moves the i-th entry of every set to the centre of its bar in the i-th group, groups starting at fromX. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mDataSets.size() <= 1) throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
        int max = 0;
        for (IBarDataSet set : mDataSets) max = Math.max(max, set.getEntryCount());
        for (int i = 0; i < max; i++) {
            float x = fromX + groupSpace / 2f;
            for (IBarDataSet set : mDataSets) {
                x += barSpace / 2f + mBarWidth / 2f;
                // A null entry throws here, while the library's groupBars skips null entries.
                if (i < set.getEntryCount()) set.getEntryForIndex(i).setX(x);
                x += mBarWidth / 2f + barSpace / 2f;
            }
            fromX += (mBarWidth + barSpace) * mDataSets.size() + groupSpace;
        }
    }
}
