// Stand-in for MPAndroidChart's PieDataSet (slice space and selection shift).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    private float mSliceSpace, mShift = 18f;

    public PieDataSet(List<PieEntry> yVals, String label) { super(yVals, label); }

    /**
     * Kept as given, where the library converts it from dp to pixels.
     */
    public void setSliceSpace(float spaceDp) { mSliceSpace = spaceDp; }

    public void setSelectionShift(float shift) { mShift = shift; }
}
