/*
 * Feeds a RecyclerView from one mixed list, where NativeAd objects become ad rows and every other
 * item is bound as an Exam row. getItemViewType picks the row type from the item's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts on that same type,
 * so all three must agree. The removal methods edit the caller's list in place and send matching
 * range notifications. notifyAtPosition arms a one-shot flag, and the next exam row bind consumes
 * it to play a heartbeat scale animation on that row's score view.
 */
package com.sysalio.pekiyi.viewholders;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import answerkey.BookTestViewHolder;
import app.answers.Exam;
import app.media.AdTemplateViewHolder;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.Student;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExamAdapter extends BaseAdapter {
    private static final String TAG = "m";

    private static final int TYPE_INACTIVE = 0;

    /**
     * Shared by every heartbeat animation. AnticipateInterpolator first moves backward and then
     * flings forward, and the tension value sets how far it pulls back.
     */
    public static Interpolator ANTICIPATE = new AnticipateInterpolator(2.8f);
    private SharedPreferences myPrefs;

    /**
     * Holds Exam and NativeAd objects side by side. It is the caller's own list object, so
     * removals here change the caller's list too.
     */
    private final List<Object> items;
    private final BookTestViewHolder.ResultClickListener clickListener;
    Context context;
    Student student;
    /**
     * Sized once from the item count at construction, so select, deselect and selected need a
     * position below that first size.
     */
    private boolean[] selected;
    /**
     * One-shot flag: notifyAtPosition sets it and the next exam row bind clears it.
     */
    private boolean animation=false;
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    private static final int MENU_ITEM_VIEW_TYPE = 0;


    public ExamAdapter(Context context, BookTestViewHolder.ResultClickListener clickListener, List<Object> items, Student student) {
        this.clickListener = clickListener;
        this.context = context;
        this.items = items;
        this.student = student;
        this.myPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        selected = new boolean[items.size()];
    }

    /**
     * Scales the view from its current scale up to 1.9 on both axes. Repeat count 2 with REVERSE
     * gives each animator three 500 ms passes (out, back, out), and the two sets are played one
     * after the other.
     */
    public static void animateHeartBeat(View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.9f);
        scaleXAnimator.setInterpolator(ANTICIPATE);
        scaleXAnimator.setRepeatCount(2);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setDuration(500);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.9f);
        scaleYAnimator.setInterpolator(ANTICIPATE);
        scaleYAnimator.setRepeatCount(2);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setDuration(500);

        AnimatorSet firstBeat = new AnimatorSet();
        firstBeat.playTogether(scaleXAnimator, scaleYAnimator);

        AnimatorSet secondBeat = new AnimatorSet();
        secondBeat.playTogether(scaleXAnimator, scaleYAnimator);

        AnimatorSet heartBeat = new AnimatorSet();
        heartBeat.playSequentially(firstBeat, secondBeat);
        heartBeat.start();
    }

    public static String elapsed(long date) {
        return DateUtils.getRelativeTimeSpanString(date,
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                .toString();
    }

    /**
     * Removes itemCount entries at the same index, because each removal shifts the next item down
     * into positionStart. Example: start 2, count 3 removes the items that were at 2, 3 and 4,
     * then sends one range notification.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; ++i) {
            items.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * Only exam rows carry a selection; ad positions are ignored. The item at a non-ad position
     * must be an TestResult for the cast to succeed.
     */
    public void deselect(int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                ((TestResult) items.get(position)).setSelected(false);
                selected[position] = false;
                break;
        }
    }

    // Hue goes from red (0) at min to green (120) at max.
    public int getColor(float grad, float max, float min) {
        // Maps grad linearly onto hue; this simplifies to 120 * (grad - min) / (max - min).
        // Example: min 0, max 100, grad 50 gives 120 - 50 * 120 / 100 = 60. max must differ from
        // min for a finite result.
        float h = 120 - (max - min - (grad - min)) * 120 / (max - min);
        float s = 1;
        float v = 1;
        return Color.HSVToColor(new float[]{h, s, v});
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type decides the holder class. The casts rely on onCreateViewHolder building a
        // AdTemplateViewHolder only for ad rows.
        if (getItemViewType(position) == UNIFIED_NATIVE_AD_VIEW_TYPE) {

            NativeAd nativeAd = (NativeAd) items.get(position);
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

            TemplateView template = ((AdTemplateViewHolder) holder).adTemplate;
            template.setStyles(styles);
            template.setNativeAd(nativeAd);
        } else {
            BookTestViewHolder examHolder = (BookTestViewHolder) holder;
            final Exam exam = (Exam) items.get(position);
            // Reads the badge count from preferences under a key built from the student key,
            // MainActivity.currentYear and the exam key. It is 0 when nothing is stored.
            examHolder.badgeView.setBadgeValue(myPrefs.getInt("newBookMessage_"+student.key+"_"+MainActivity.currentYear+"_"+exam.key,0));
            FirebaseCrashlytics.getInstance().log("sonuclarexam: "+exam.key);
            examHolder.bind(exam, context);

            // The first exam row to bind after notifyAtPosition consumes the flag, even when its
            // result is null and nothing animates.
            if (animation) {
                if (exam.result != null) {
                    animateHeartBeat(examHolder.scoreView);
                }
                animation=false;
            }

            FirebaseCrashlytics.getInstance().log("sinavlar" + exam.name + " Key: " + exam.key);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Every view type other than the ad type gets a BookTestViewHolder.
        if (viewType!=UNIFIED_NATIVE_AD_VIEW_TYPE) {
            // create a new view
            View view = inflater.inflate(R.layout.content_time_book,viewGroup, false);

            return new BookTestViewHolder(view, clickListener);
        }
        View adLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.admob_unified,viewGroup, false);
        return new AdTemplateViewHolder(adLayout);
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
                // rhs - lhs puts larger positions first, so [2, 5, 3, 4, 9] becomes [9, 5, 4, 3,
                // 2].
                return rhs - lhs;
            }
        });


        // Each pass removes the leading run of descending consecutive positions. For [9, 5, 4, 3,
        // 2], 5 is not 9 - 1, so 9 is removed alone; then 5, 4, 3, 2 go as removeRange(2, 4). The
        // caller's list ends sorted and empty.
        while (!positions.isEmpty()) {
            if (positions.size() == 1) {
                removeItem(positions.get(0));
                positions.remove(0);
            } else {
                int count = 1;
                // equals compares Integer values, so a duplicate position ends a run instead of
                // joining it.
                while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
                    ++count;
                }

                if (count == 1) {
                    removeItem(positions.get(0));
                } else {
                    // The last entry of a descending run is its lowest position, which is where
                    // the range starts.
                    removeRange(positions.get(count - 1), count);
                }
                for (int i = 0; i < count; ++i) {
                    positions.remove(0);
                }
            }
        }
    }

    public void select(int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                ((TestResult) items.get(position)).setSelected(true);
                selected[position] = true;
                break;
        }
    }

    public void selected(int adapterPosition) {

        // XOR with true flips the stored flag and leaves the item's own selection state untouched.
        selected[adapterPosition] = selected[adapterPosition] ^ true;

    }


    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = items.get(position);
        // Only NativeAd instances become ad rows. Any other object, including null, gets the exam
        // type.
        if (recyclerViewItem instanceof NativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }



    /**
     * The flag is set before the rebind request so that the bind caused by this change can read
     * it.
     */
    public void notifyAtPosition(int position) {
      animation=true;
        notifyItemChanged(position);
    }



}
