/*
 * AdListAdapter for BehaviourRecord rows in item_result. bindRow fills the name, lesson, puan,
 * date and desc. It then asks the ItemListener, by position, whether to show the message and
 * whether the row is checked, and finally lets it adjust the row's root view. The holder sends
 * throttled clicks and direct long clicks to the same listener, reading the adapter position at
 * click time.
 */
package com.sysalio.pekiyi.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ThrottledClickListener;

import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.BehaviourRecord;

import java.util.List;

/**
 * Behaviour records (R.layout.item_result rows) mixed with native ads.
 */
public class RecordAdapter extends AdListAdapter {
    private final ViewHolder.ItemListener listener;

    public RecordAdapter(Context context, ViewHolder.ItemListener listener, List<Object> items) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    RecyclerView.ViewHolder createRow(View view) {
        return new ViewHolder(view, listener);
    }

    @Override
    int rowLayout() {
        return R.layout.item_result;
    }

    @Override
    void bindRow(RecyclerView.ViewHolder holder, Object item, int position) {
        ViewHolder row = (ViewHolder) holder;
        BehaviourRecord record = (BehaviourRecord) item;
        row.title.setText(record.getBehaviourName());
        row.lesson.setText(record.getLessonName());
        // getPuan is turned into text here, because a bare int passed to setText would be read as
        // a string resource id.
        row.point.setText(String.valueOf(record.getPuan()));
        row.date.setText(record.HumanFriendlyDate(true));
        row.message.setText(record.desc);
        // GONE, not INVISIBLE, so a hidden message takes no space in the row.
        row.message.setVisibility(listener.showMessage(position) ? View.VISIBLE : View.GONE);
        // Set on every bind in both directions, because recycled holders would otherwise keep the
        // previous row's activated state.
        row.itemView.setActivated(listener.checked(position));
        // Called last, so anything the listener changes on the root overrides the values set
        // above. Because holders are recycled, whatever it changes must be reset for rows that do
        // not need it.
        listener.Check(row.itemView, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, lesson, point, message, date;

        ViewHolder(View itemView, ItemListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.txtkonu);
            lesson = itemView.findViewById(R.id.txtsoruno);
            point = itemView.findViewById(R.id.txtPuan);
            message = itemView.findViewById(R.id.txtCevap);
            date = itemView.findViewById(R.id.txtDate);
            // The position is read when the click happens, not when the holder is created. While
            // the row is being removed it can be RecyclerView.NO_POSITION, which is -1.
            itemView.setOnClickListener(new ThrottledClickListener(v -> listener.onItemClicked(getAdapterPosition())));
            // The listener's return value decides whether the long press is consumed.
            itemView.setOnLongClickListener(v -> listener.onItemLongClicked(getAdapterPosition()));
        }

        public interface ItemListener {
            void Check(View root, int position);

            boolean checked(int position);

            void onItemClicked(int position);

            boolean onItemLongClicked(int position);

            boolean showMessage(int position);
        }
    }
}
