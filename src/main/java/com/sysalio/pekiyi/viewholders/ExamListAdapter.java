/*
 * AdListAdapter for tests: non-ad rows use item_post and PostViewHolder, and bindToPost receives
 * the test, context and student. A one-shot animation flag, set by notifyAtPosition, lets the next
 * bound test row call ExamAdapter.animateHeartBeat on its txtSave view.
 */
package com.sysalio.pekiyi.viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.Test;

import java.util.List;

/**
 * Shared tests (Test rows bound by PostViewHolder) mixed with native ads. notifyAtPosition makes
 * the next bound row with a result pulse its score.
 */
public class ExamListAdapter extends AdListAdapter {
    private final PostViewHolder.PostClickListener clickListener;
    private final Student student;
    /**
     * One-shot flag. It is set only by notifyAtPosition and cleared by the first test row bound
     * afterwards.
     */
    private boolean animation = false;

    public ExamListAdapter(Context context, PostViewHolder.PostClickListener clickListener, Student student, List<Object> items) {
        super(context, items);
        this.clickListener = clickListener;
        this.student = student;
    }

    @Override
    RecyclerView.ViewHolder createRow(View view) {
        return new PostViewHolder(view, clickListener);
    }

    @Override
    int rowLayout() {
        return R.layout.item_post;
    }

    @Override
    void bindRow(RecyclerView.ViewHolder holder, Object item, int position) {
        PostViewHolder postHolder = (PostViewHolder) holder;
        Test test = (Test) item;
        postHolder.bindToPost(test, context, student);
        // The flag is cleared whether or not the row has a result. If another row binds first, for
        // example while scrolling, it uses up the flag. In that case the notified row does not
        // pulse, or the other row pulses instead.
        if (animation) {
            if (test.result != null) {
                ExamAdapter.animateHeartBeat(postHolder.txtSave);
            }
            animation = false;
        }
    }

    /**
     * Example: notifyAtPosition(3) rebinds row 3, and its score pulses only if that Test's result
     * is not null.
     */
    public void notifyAtPosition(int position) {
        animation = true;
        notifyItemChanged(position);
    }
}
