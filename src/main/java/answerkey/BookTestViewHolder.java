/*
 * Binds one exam to a list row, showing either its formatted score or an icon, a question count
 * with an optional formula note, and passing throttled row clicks on to the listener supplied at
 * construction. The adapter creates the holder with that listener and calls bind for each
 * position. Each bind replaces the row's click handler, and a click hands the exam and its
 * possibly null result to the listener.
 */
package answerkey;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalio.pekiyi.R;

import app.answers.Exam;
import app.answers.Score;
import app.media.ThrottledClickListener;

import java.util.Locale;

import ru.nikartm.support.ImageBadgeView;

/**
 * One exam row: the score is shown when a result exists, otherwise the icon.
 */
public class BookTestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView titleView;
    private final TextView detailView;
    public final TextView scoreView;
    private final ImageView iconView;
    public ImageBadgeView badgeView;
    /**
     * Fixed at construction and shared by every later bind of this holder; onResultClicked calls
     * it directly, so a null listener only fails when a row is clicked.
     */
    private final BookTestViewHolder.ResultClickListener clickListener;

    public BookTestViewHolder(View itemView, BookTestViewHolder.ResultClickListener listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.textName3);

        iconView = itemView.findViewById(R.id.iconBook);
        scoreView = itemView.findViewById(R.id.textPoints);
        detailView = itemView.findViewById(R.id.textDetails);
        badgeView = itemView.findViewById(R.id.imageBookBadgeView);
        clickListener = listener;

    }

    /**
     * The context is used only for resources, namely the plural question count and the formula
     * string. Every view is set on each call, so nothing from a recycled row's earlier exam is
     * left behind.
     */
    public void bind(Exam exam, Context context) {
        // Two decimals in the default locale, with a zero fraction dropped. For example, 7.00
        // shows "7" while 7.50 stays "7.50".
        scoreView.setText(exam.result != null ? String.format(Locale.getDefault(), "%.2f", exam.result.p).replace(",00", "").replace(".00", "") : "");
        // The score and icon are exclusive, and INVISIBLE keeps the layout space of the hidden
        // one.
        scoreView.setVisibility(exam.result != null ? View.VISIBLE : View.INVISIBLE);
        iconView.setVisibility(exam.result == null? View.VISIBLE : View.INVISIBLE);
        titleView.setText(exam.name);
        // The plural form follows qcount, and the formula text is appended only when formula is
        // positive.
        detailView.setText(context.getResources().getQuantityString(R.plurals.text_exam_questions, exam.qcount, exam.qcount) + (exam.formula > 0 ? ", " + String.format(context.getString(R.string.text_exam_results_formula), ""+ exam.formula) : ""));
        // The listener is set again on each bind, so a recycled row reports its latest exam.
        itemView.setOnClickListener(new ThrottledClickListener( v -> {
            // Runs inside ThrottledClickListener and uses the exam captured by this bind call.
            onResultClicked(exam, v);
        }));
    }

    private void onResultClicked(Exam exam, View view) {
        // exam.result is null for an exam without a result.
        clickListener.onResultClick(exam, exam.result);
    }

    /**
     * bind registers its own listener on itemView, so row clicks do not arrive through this
     * method.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the exam together with its result, so the caller can branch on whether a result
     * exists.
     */
    public interface ResultClickListener {
        void onResultClick(Exam exam, Score score);
    }
}
