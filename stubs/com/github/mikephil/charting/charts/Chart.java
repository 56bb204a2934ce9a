// Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting, not served): keeps data, marker and parts; draws only its background.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    protected T mData;
    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected ChartTouchListener mChartTouchListener;
    protected String mNoDataText = "No chart data available.";
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Only stores the data and redraws; the library also computes value ranges and offsets here.
     */
    public void setData(T data) { mData = data; invalidate(); }

    public T getData() { return mData; }

    public void clear() { mData = null; mIndicesToHighlight = null; invalidate(); }

    public void setNoDataText(String text) { mNoDataText = text; }

    public void setMarker(IMarker marker) { mMarker = marker; }

    public IMarker getMarker() { return mMarker; }

    public void highlightValues(Highlight[] highs) { mIndicesToHighlight = highs; invalidate(); }

    public Description getDescription() { return mDescription; }

    public Legend getLegend() { return mLegend; }

    public XAxis getXAxis() { return mXAxis; }

    public ChartTouchListener getOnTouchListener() { return mChartTouchListener; }

    public void setOnTouchListener(ChartTouchListener l) { mChartTouchListener = l; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mChartTouchListener != null ? mChartTouchListener.onTouch(this, event) : super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(l, t, r, b);
    }
}
