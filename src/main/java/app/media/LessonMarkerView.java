package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.BehaviourRecord;

@SuppressLint("ViewConstructor")
public class LessonMarkerView extends x1.g_2 {
    @SuppressLint("SetTextI18n")
    private final TextView titleView = findViewById(R.id.lesson_marker_title);
    private final TextView lessonNameView = findViewById(R.id.lesson_marker_lesson_name);
    private final TextView timeView = findViewById(R.id.lesson_marker_time);

    public LessonMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    // Fills the marker with the record attached to the highlighted entry
    @Override
    public void b(y1.j_2 item, A1.c_2 highlight) {
        // Every entry must carry a BehaviourRecord as its data, or this cast throws.
        BehaviourRecord behaviourRecord = (BehaviourRecord) item.b();
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(14);
        titleView.setText(behaviourRecord.toString());
        lessonNameView.setText(behaviourRecord.getLessonName());
        timeView.setText(DateFormatter.formatTime(behaviourRecord.getTimeStamp()));
        super.b(item, highlight);
    }

    @Override
    public G1.d_2 getOffset() {
        // Shifts left by half the width to center on the point and 30 down. A width of 200 gives
        // (-100, 30).
        return new G1.d_2(-(getWidth() / 2), 30f);
    }
}
