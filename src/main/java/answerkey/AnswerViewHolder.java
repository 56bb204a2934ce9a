/*
 * Holds the views of one list row, looking each up by id once in the constructor. It also wires
 * the row's root view to this holder's click and long-click handlers. Taps go through a throttling
 * wrapper to onClick. Long presses reach onLongClick, which leaves them unconsumed.
 */
package answerkey;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ThrottledClickListener;

import com.sysalio.pekiyi.R;

/**
 * One answer row. View lookups happen once here, so binding only has to set values.
 */
public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * This is the item view passed to the constructor, the same view that the click listeners are
     * attached to.
     */
    public final View root;
    public TextView dateView, subtitleView;
    /**
     * Nothing in this class assigns key, so it stays null until code outside the holder sets it.
     */
    public String key;
    public LinearLayout container;
    public TextView titleView;
    public TextView countView, scoreView;
    public ImageView icon;
    public TextView statusView;
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };


    /**
     * Any id that the inflated layout lacks gives null from findViewById, and the matching field
     * then stays null. Binding code must use only ids present in the row layout.
     */
    public AnswerViewHolder(View view, ItemListener listener) {
        super(view);
        root = view;
        this.titleView = view.findViewById(R.id.row_lesson_name);
        this.dateView = view.findViewById(R.id.lesson_detail_time);
        this.subtitleView = view.findViewById(R.id.row_list_count);
        this.scoreView = view.findViewById(R.id.row_distinct);
        this.container = view.findViewById(R.id.row_container);
        this.icon = view.findViewById(R.id.row_center_icon);
        this.statusView = view.findViewById(R.id.row_top_alert);
        this.countView = view.findViewById(R.id.tv_orderBy);
        // Taps pass through ThrottledClickListener before reaching onClick.
        view.setOnClickListener(new ThrottledClickListener(this));
        // The long-click listener is the holder itself, so the return value of onLongClick decides
        // whether the press counts as handled.
        view.setOnLongClickListener(this);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning false leaves the long press unconsumed, so the view does not treat it as handled.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public interface ItemListener {
    }
}
