// Stand-in for MPAndroidChart's ChartTouchListener.
package com.github.mikephil.charting.listener;

import android.view.View;

import com.github.mikephil.charting.charts.Chart;

public abstract class ChartTouchListener<T extends Chart<?>> implements View.OnTouchListener {
    protected T mChart;

    public ChartTouchListener(T chart) { mChart = chart; }
}
