// Stand-in for MPAndroidChart's PieEntry: a value with an optional label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private String label;

    public PieEntry(float value, Object data) { super(0f, value, data); }

    public PieEntry(float value, String label, Object data) { this(value, data); this.label = label; }

    public float getValue() { return getY(); }

    public String getLabel() { return label; }
}
