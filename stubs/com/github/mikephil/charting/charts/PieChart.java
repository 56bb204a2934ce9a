// Stand-in for MPAndroidChart's PieChart (with PieRadarChartBase's rotation): dragging turns it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.listener.ChartTouchListener;

public class PieChart extends Chart<PieData> {
    private float mRotationAngle = 270f, mHoleRadius = 50f, mTransparentCircleRadius = 55f, mCenterTextSize = 12f;
    private boolean mDrawEntryLabels = true, mUsePercentValues;

    public PieChart(Context context) { super(context); init(); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    private void init() {
        // Dragging turns the chart, but unlike the library's listener there is no tap highlighting
        // and no spinning on after a fling.
        mChartTouchListener = new ChartTouchListener<PieChart>(this) {
            private float startAngle;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                float angle = (float) Math.toDegrees(Math.atan2(e.getY() - getHeight() / 2f, e.getX() - getWidth() / 2f));
                if (e.getAction() == MotionEvent.ACTION_DOWN) startAngle = angle - mRotationAngle;
                else if (e.getAction() == MotionEvent.ACTION_MOVE) { setRotationAngle(angle - startAngle); invalidate(); }
                return true;
            }
        };
    }

    public void setRotationAngle(float angle) { mRotationAngle = (angle % 360f + 360f) % 360f; }

    public float getRotationAngle() { return mRotationAngle; }

    public void setHoleRadius(float percent) { mHoleRadius = percent; }

    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; }

    public void setCenterTextSize(float sizeDp) { mCenterTextSize = sizeDp; }

    public void setDrawEntryLabels(boolean enabled) { mDrawEntryLabels = enabled; }

    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }

    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }
}
