// Stand-in for MPAndroidChart's ComponentBase (axis, legend, description): keeps enabled flag and typeface.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected Typeface mTypeface;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public boolean isEnabled() { return mEnabled; }

    public void setTypeface(Typeface tf) { mTypeface = tf; }

    public Typeface getTypeface() { return mTypeface; }
}
