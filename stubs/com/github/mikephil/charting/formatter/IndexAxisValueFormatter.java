// Stand-in for MPAndroidChart's IndexAxisValueFormatter: the label at the rounded index, or "".
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {
    private String[] mValues;

    public IndexAxisValueFormatter(String[] values) { mValues = values == null ? new String[0] : values; }

    public String[] getValues() { return mValues; }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index < 0 || index >= mValues.length || index != (int) value ? "" : mValues[index];
    }
}
