/*
 * Draws a chart marker whose text is the highlighted entry's y value with a fixed number of
 * decimals, placed centred above the point.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sysalio.pekiyi.R;

import java.util.Locale;

/**
 * Chart marker showing the highlighted value with the given number of decimals.
 */
@SuppressLint("ViewConstructor")
public class ChartMarkerView extends MarkerView {
    /**
     * Field initializers run after super() has inflated custom_marker_view, so findViewById
     * already finds the title here.
     */
    private final TextView titleView = findViewById(R.id.lesson_marker_title);
    private final int decimals;

    public ChartMarkerView(Context context, int decimals) {
        super(context, R.layout.custom_marker_view);
        this.decimals = decimals;
    }

    @Override
    public void refreshContent(Entry item, Highlight highlight) {
        // With decimals 2, 3.456 becomes 3.46; the default locale may print a comma as the
        // separator.
        titleView.setText(String.format(Locale.getDefault(), "%." + decimals + "f", item.getY()));
        super.refreshContent(item, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height; integer division turns a width
        // of 101 into -50.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
