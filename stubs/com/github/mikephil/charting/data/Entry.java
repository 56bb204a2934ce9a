// Stand-in for MPAndroidChart's Entry (with BaseEntry's y, icon and data).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private float x, y;
    private Drawable mIcon;
    private Object mData;

    public Entry(float x, float y) { this.x = x; this.y = y; }

    public Entry(float x, float y, Object data) { this(x, y); mData = data; }

    public Entry(float x, float y, Drawable icon, Object data) { this(x, y, data); mIcon = icon; }

    public float getX() { return x; }

    public void setX(float x) { this.x = x; }

    public float getY() { return y; }

    public Drawable getIcon() { return mIcon; }

    public Object getData() { return mData; }
}
