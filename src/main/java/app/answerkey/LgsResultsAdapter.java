/*
 * Shows exam results and native ads together in one RecyclerView list. getItemViewType gives any
 * NativeAd item the ad type and every other item the row type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. A result row finds its exam in examsByKey by the
 * result's dKey, then the exam's publisher section in sectionsByKey by pubKey, so both maps must
 * be filled before rows are bound. Clicks and long clicks on result rows go back to the
 * ItemListener with the row's adapter position.
 */
package app.answerkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.nativead.NativeAd;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.ExamResult;
import com.sysalio.pekiyi.models.Section;
import com.sysalio.pekiyi.models.Student;

import app.binding.DenemeTestLayoutBinding;
import app.media.DateFormatter;
import app.media.AdTemplateViewHolder;
import app.media.ThrottledClickListener;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of LgsResultsFragment: one ExamResult per row (deneme_test_layout); NativeAd items become
 * ad rows.
 */
public class LgsResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Result rows use view type 0, so any other value keeps the two kinds of row apart.
     */
    private static final int AD_VIEW_TYPE = 1;
    private final ViewHolder.ItemListener listener;
    /**
     * Raw list of mixed elements: anything that is not a NativeAd is cast to ExamResult when
     * bound, so an element of any other type throws ClassCastException.
     */
    private final List items;
    /**
     * Keyed by ExamResult.dKey, with values cast to Exam.
     */
    private final Map examsByKey;
    /**
     * Keyed by Exam.pubKey, with values cast to Section. A missing entry leaves the row's subtitle
     * empty.
     */
    private final Map sectionsByKey;

    public LgsResultsAdapter(Context context, ViewHolder.ItemListener listener, Student student, List items,
                             SharedPreferences prefs, Map examsByKey, Map sectionsByKey) {
        this.listener = listener;
        this.items = items;
        this.examsByKey = examsByKey;
        this.sectionsByKey = sectionsByKey;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NativeAd ? AD_VIEW_TYPE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AD_VIEW_TYPE) {
            // Ad rows get an AdTemplateViewHolder over admob_unified. Every other view type gets a
            // ViewHolder wrapping a new row binding.
            return new AdTemplateViewHolder(inflater.inflate(R.layout.admob_unified, parent, false));
        }
        return new ViewHolder(DenemeTestLayoutBinding.inflate(inflater, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdTemplateViewHolder) {
            ((AdTemplateViewHolder) holder).adTemplate.setStyles(new NativeTemplateStyle.Builder().build());
            ((AdTemplateViewHolder) holder).adTemplate.setNativeAd((NativeAd) items.get(position));
            // Ad rows stop here, so everything below can treat the item as an ExamResult.
            return;
        }
        ExamResult result = (ExamResult) items.get(position);
        // Every result's dKey must have an exam in the map. A missing entry gives null here, and
        // reading pubKey on the next line then throws NullPointerException.
        Exam exam = (Exam) examsByKey.get(result.dKey);
        Section publisher = (Section) sectionsByKey.get(exam.pubKey);
        DenemeTestLayoutBinding row = ((ViewHolder) holder).binding;
        row.titleText.setText(exam.name);
        row.subtitleText.setText(publisher != null ? publisher.name : "");
        // p is shown with two decimals in the device locale. For example, 412.5 becomes "412.50",
        // or "412,50" where the comma is the decimal separator. The text stays empty while r is
        // null.
        row.detailText.setText(result.r != null ? String.format(Locale.getDefault(), "%.2f", result.p) : "");
        row.footerText.setText(DateFormatter.formatDate(exam.date));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final DenemeTestLayoutBinding binding;
        private final ItemListener listener;

        public interface ItemListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }

        ViewHolder(DenemeTestLayoutBinding binding, ItemListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;
            // Plain clicks pass through a ThrottledClickListener that wraps this holder, while
            // long clicks reach onLongClick directly.
            itemView.setOnClickListener(new ThrottledClickListener(this));
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is not
            // bound to a position, and that value is passed on unchanged.
            listener.onItemClicked(getBindingAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return listener.onItemLongClicked(getBindingAdapterPosition());
        }
    }
}
