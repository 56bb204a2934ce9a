// Stand-in for MPAndroidChart's ColorTemplate (the palette the code names, and holo blue).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(217, 80, 138), Color.rgb(254, 149, 7), Color.rgb(254, 247, 120), Color.rgb(106, 167, 134), Color.rgb(53, 194, 209)};

    public static int getHoloBlue() { return Color.rgb(51, 181, 229); }
}
