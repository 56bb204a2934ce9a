/*
 * AdListAdapter for TestResult rows in the same item_result layout as RecordAdapter, using
 * txtUnread where that adapter uses txtCevap. bindRow writes examName, lessonName, getPointString
 * and ExamAdapter.elapsed(timeStamp) into the row. The checked state and any final adjustments of
 * the root come from ResultViewHolder.ItemListener by position. Clicks reach the listener through
 * ThrottledClickListener, while long clicks pass straight through, both with the adapter position
 * read at click time.
 */
package com.sysalio.pekiyi.viewholders;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ThrottledClickListener;

import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.Student;

import java.util.List;

/**
 * A student's shared-test results (R.layout.item_result rows) mixed with native ads. A result the
 * parent has not seen yet (ntfStatus 0) shows the unread mark. The rows need neither the student
 * nor the preferences the caller passes.
 */
public class ResultAdapter extends AdListAdapter {
    private final ResultViewHolder.ItemListener listener;

    public ResultAdapter(Context context, ResultViewHolder.ItemListener listener, Student student, List<Object> items, SharedPreferences prefs) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    RecyclerView.ViewHolder createRow(View view) {
        return new ResultViewHolder(view, listener);
    }

    @Override
    int rowLayout() {
        return R.layout.item_result;
    }

    @Override
    void bindRow(RecyclerView.ViewHolder holder, Object item, int position) {
        ResultViewHolder row = (ResultViewHolder) holder;
        TestResult result = (TestResult) item;
        row.title.setText(result.examName);
        row.lesson.setText(result.lessonName);
        row.point.setText(result.getPointString());
        row.date.setText(ExamAdapter.elapsed(result.timeStamp));
        // Example: ntfStatus 0 shows the mark; any other value, such as 1, hides it with GONE.
        row.unread.setVisibility(result.ntfStatus == 0 ? View.VISIBLE : View.GONE);
        // Reset on every bind, so a recycled holder never keeps another row's checked look.
        row.itemView.setActivated(listener.checked(position));
        // Runs after the fields are filled, so the listener can override them.
        listener.Check(row.itemView, position);
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        final TextView title, lesson, point, date, unread;

        ResultViewHolder(View itemView, ItemListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.txtkonu);
            lesson = itemView.findViewById(R.id.txtsoruno);
            point = itemView.findViewById(R.id.txtPuan);
            date = itemView.findViewById(R.id.txtDate);
            unread = itemView.findViewById(R.id.txtUnread);
            // The position is read at click time and can be -1 while the row is being removed.
            itemView.setOnClickListener(new ThrottledClickListener(v -> listener.onItemClicked(getAdapterPosition())));
            // The listener's boolean decides whether the long press is consumed.
            itemView.setOnLongClickListener(v -> listener.onItemLongClicked(getAdapterPosition()));
        }

        public interface ItemListener {
            void Check(View root, int position);

            boolean checked(int position);

            void onItemSwiped(int position);

            boolean onItemLongClicked(int position);

            void onItemClicked(int position);
        }
    }
}
