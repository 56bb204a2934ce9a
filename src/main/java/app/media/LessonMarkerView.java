/*
 * Chart marker that fills its three text views from the BehaviourRecord attached to the
 * highlighted entry and is drawn horizontally centred on the point.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.BehaviourRecord;

@SuppressLint("ViewConstructor")
public class LessonMarkerView extends MarkerView {
    /**
     * Field initializers run after the superclass constructor has inflated layoutResource, so
     * these lookups find views; that layout must contain all three ids.
     */
    @SuppressLint("SetTextI18n")
    private final TextView titleView = findViewById(R.id.lesson_marker_title);
    private final TextView lessonNameView = findViewById(R.id.lesson_marker_lesson_name);
    private final TextView timeView = findViewById(R.id.lesson_marker_time);

    public LessonMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    // Fills the marker with the record attached to the highlighted entry
    @Override
    public void refreshContent(Entry item, Highlight highlight) {
        // Every entry shown with this marker must carry a BehaviourRecord as its data.
        BehaviourRecord behaviourRecord = (BehaviourRecord) item.getData();
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(14);
        titleView.setText(behaviourRecord.toString());
        lessonNameView.setText(behaviourRecord.getLessonName());
        timeView.setText(DateFormatter.formatTime(behaviourRecord.getTimeStamp()));
        super.refreshContent(item, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Integer half of the width centres the marker, so a 201-pixel marker moves 100 pixels
        // left; the y offset is a fixed 30.
        return new MPPointF(-(getWidth() / 2), 30f);
    }
}
