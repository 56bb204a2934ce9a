/*
 * Holds the views of one result row and reports taps to a ResultClickListener with the holder's
 * current position. Long presses return false, so they are left unconsumed.
 */
package com.sysalio.pekiyi.viewholders;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalio.pekiyi.R;

import app.media.ThrottledClickListener;

public class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "a";

    public final View mView;

    public ImageView imgMulti;
    public TextView txtkonu,txtsoruno,txtPuan,txtCevap,txtDate,txtUnread;

    public String mBoundString;
    private boolean onBind;

    public LinearLayout colorlayout;

    private ResultClickListener listener;

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    public ResultViewHolder(View itemView,ResultClickListener listener) {
        super(itemView);
        this.listener=listener;

        mView = itemView;

        txtkonu = itemView.findViewById(R.id.txtkonu);

        txtsoruno = itemView.findViewById(R.id.txtsoruno);
        txtPuan = itemView.findViewById(R.id.txtPuan);
        txtCevap = itemView.findViewById(R.id.txtCevap);
        colorlayout = itemView.findViewById(R.id.colorlayout);
        imgMulti = itemView.findViewById(R.id.imgMulti);
        txtDate = itemView.findViewById(R.id.txtDate);
        txtUnread = itemView.findViewById(R.id.txtUnread);

        // Taps pass through a ThrottledClickListener that wraps this holder; long presses go
        // straight to onLongClick.
        itemView.setOnClickListener(new ThrottledClickListener(this));
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing.
        if (listener!=null){
            listener.onItemClicked(getPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }


    /**
     * Gets the row position from onClick.
     */
    public interface ResultClickListener {
        void onItemClicked(int position);
    }
}
