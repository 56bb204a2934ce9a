/*
 * Shows a list of Message objects with one row type built by MessageViewHolder. Each bind fills
 * the title, text, teacher name and relative date. It then picks typefaces by whether the
 * message's parents map holds an entry for parentKey, passes the message to the listener's Check
 * method and loads the teacher image through GlideProvider. Taps and long presses go from the
 * holder back to the same MessageClickListener with the row position. The removal methods edit the
 * caller's list in place and send matching notifications.
 */
package com.sysalio.pekiyi.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.GlideProvider;
import app.media.ThrottledClickListener;

import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Message;
import com.sysalio.pekiyi.models.Student;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private static final String TAG = "b";

    private static final int TYPE_INACTIVE = 0;

    private List<Message> items;
    private MessageViewHolder.MessageClickListener clickListener;
    Context context;
    Student student;
    String parentKey;
    private boolean[] selected;

    public MessageAdapter(Context context,MessageViewHolder.MessageClickListener clickListener, Student student, List<Message> items,String parentKey) {
        this.clickListener = clickListener;
        this.context = context;
        this.items = items;
        this.student=student;
        this.parentKey=parentKey;
        selected = new boolean[items.size()];
    }

    public static String elapsed(long date) {
        return DateUtils.getRelativeTimeSpanString(date,
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                .toString();
    }

    /**
     * Removing repeatedly at positionStart takes consecutive items, because each removal shifts
     * the next one into that index. A single range notification follows.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; ++i) {
            items.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast makes Java choose the MessageViewHolder overload below. Without the cast, this
        // call would resolve to this same method and recurse.
        onBindViewHolder((MessageViewHolder) holder, position);


    }

    public void removeItem(int position) {

        items.remove(position);
        notifyItemRemoved(position);
    }



    public void removeItems(List<Integer> positions) {
        // Reverse-sort the list to remove items from bottom to top,
        // otherwise away items can be removed from wrong position
        Collections.sort(positions, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                // Orders positions from largest to smallest, so removing one never shifts a
                // position still waiting in the list.
                return rhs - lhs;
            }
        });


        // Example: [7, 6, 2] after sorting removes 7 and 6 as one range starting at 6, and then
        // removes 2 alone. The list passed in is emptied.
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                // A run continues only while each entry is exactly one less than the entry before
                // it.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    removeRange(positions.get(count - 1), count);
                }

                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    public void onBindViewHolder(MessageViewHolder viewHolder, int position) {

        final Message message = items.get(position);
        viewHolder.txtText.setText(items.get(position).text);
        // Appending "" turns the value into a String, so a null value shows as the text null.
        viewHolder.txtTitle.setText(items.get(position).title+"");
        viewHolder.txtTeacher.setText(items.get(position).teacherName+"");
        viewHolder.txtDate.setText( elapsed( message.timeStamp));

        // Only a non-null value under parentKey gives a normal title with italic text. A null map
        // or a missing entry gives bold title and text.
        if (message.parents!=null){
            if (message.parents.get(parentKey)!=null) {

                viewHolder.txtTitle.setTypeface(null, Typeface.NORMAL);
                viewHolder.txtText.setTypeface(null, Typeface.ITALIC);
            }else{
                viewHolder.txtTitle.setTypeface(null, Typeface.BOLD);
                viewHolder.txtText.setTypeface(null, Typeface.BOLD);

            }
        }else{
            viewHolder.txtTitle.setTypeface(null, Typeface.BOLD);
            viewHolder.txtText.setTypeface(null, Typeface.BOLD);

        }


        // Runs on every bind, including rebinds of rows that scroll back into view.
        clickListener.Check(message);

        // Shows the placeholder while loading and replaces it with image_error if the load fails.
        GlideProvider.getRequestManager(context)
                .load(message.teacherUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.image_error)
                .into(viewHolder.imgTeacher);

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_mesage, parent, false);

        return new MessageViewHolder(view, clickListener);
    }

    @Override
    public int getItemViewType(int position) {

        // One constant type for every position means all rows share a single holder pool.
        return 1;
    }


    public static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private static final String TAG = "b$b";
        protected TextView txtTitle,txtText,txtDate,txtTeacher ;
        public ImageView imgTeacher;

        public final View mView;
        View selectedOverlay;

        public String mBoundString;
        private boolean onBind;
        private MessageClickListener listener;

        private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        };

        public MessageViewHolder(View itemView, MessageClickListener listener) {
            super(itemView);
            mView = itemView;
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtText = itemView.findViewById(R.id.txtText);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTeacher = itemView.findViewById(R.id.txtTeacher);
            imgTeacher = itemView.findViewById(R.id.imgTeacher);

            this.listener=listener;

            // Taps pass through a ThrottledClickListener that wraps this holder; long presses
            // reach onLongClick directly.
            itemView.setOnClickListener(new ThrottledClickListener(this));
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener!=null){
                listener.onItemClicked(getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener!=null){
                // The returned value tells Android whether the long press was consumed. With no
                // listener it is not consumed.
                return listener.onItemLongClicked(getPosition());
            }else{
                return false;
            }

        }

        /**
         * The adapter calls Check with each message it binds. onItemClicked and onItemLongClicked
         * get row positions from the holder.
         */
        public interface MessageClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);

            boolean checked(int position);

            void Check (Message message);
        }
    }
}
