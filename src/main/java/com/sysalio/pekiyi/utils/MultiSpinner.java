/*
 * Spinner whose tap opens an AlertDialog of checkboxes instead of a drop-down. items, keys and
 * selected line up by index. The dialog is given the selected array itself, and onClick writes
 * each tick into it, so the array always matches the dialog. Both the OK button and a back press
 * end in cancel, so onCancel is the single exit that rebuilds the label and reports to the
 * listener. The spinner's adapter never holds the items, only the one string that showText builds.
 */
package com.sysalio.pekiyi.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that opens a multi-choice list. It shows the ticked titles, or allText while none is
 * ticked; the keys of the ticked items are read with getSelectedSubeList.
 */
public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    public interface SelectionListener {
        void onItemsSelected(boolean[] selected);
    }

    private List<String> items = new ArrayList<>();
    private List<String> keys = new ArrayList<>();
    /**
     * Empty until setItems runs, so before then the count is 0 and the key list is empty.
     */
    private boolean[] selected = new boolean[0];
    private String allText = "";
    private SelectionListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** position: the item ticked at the start, or -1 for none. */
    public void setItems(List<String> items, List<String> keys, String allText, int position, SelectionListener listener) {
        this.items = items;
        this.keys = keys;
        this.allText = allText;
        this.listener = listener;
        // A new array drops any earlier ticks. position must be below items.size(). With 3 items,
        // position 1 gives {false, true, false}, while any negative value ticks nothing.
        selected = new boolean[items.size()];
        if (position >= 0) selected[position] = true;
        showText();
    }

    /**
     * Only ever ticks, never unticks, and the listener is not told.
     */
    public void setSelected(int index) {
        selected[index] = true;
        showText();
    }

    public boolean[] getSelected() {
        return selected;
    }

    public int getSelectedCount() {
        int count = 0;
        for (boolean b : selected) if (b) count++;
        return count;
    }

    public List<String> getSelectedSubeList() {
        List<String> list = new ArrayList<>();
        // keys.get(i) needs keys to be at least as long as items. Example: keys [a, b, c] with
        // {true, false, true} gives [a, c].
        for (int i = 0; i < selected.length; i++) if (selected[i]) list.add(keys.get(i));
        return list;
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items.toArray(new CharSequence[0]), selected, this)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(this)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        showText();
        if (listener != null) listener.onItemsSelected(selected);
    }

    private void showText() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) if (selected[i]) titles.add(items.get(i));
        String text = titles.isEmpty() ? allText : TextUtils.join(", ", titles);
        // A one-element adapter, so the closed spinner shows just this string. For example, ticked
        // titles A and C give "A, C".
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }
}
