/*
 * Fills each row of a RecyclerView with one question from an exam result: its number, the marked
 * answer, the correct answer for results "Y" and "0", a color bar chosen by result, its topic, and
 * a question image that Glide loads from a Firebase StorageReference. The constructor keeps the
 * parallel questions and answers lists and reads, or first stores, a per-exam timestamp in shared
 * preferences that becomes the image signature. onCreateViewHolder builds the StorageRefs that
 * bindItem uses, so a holder must be created before any bind. Row and image clicks go to the
 * ItemListener.
 */
package app.answerkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import app.media.StorageRefs;
import app.media.ThrottledClickListener;

import com.google.firebase.storage.StorageReference;
import com.sysalio.pekiyi.R;
import app.answers.Answer;
import com.sysalio.pekiyi.models.CurriculumNode;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.ExamResult;
import com.sysalio.pekiyi.models.Question;
import com.sysalio.pekiyi.viewholders.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends BaseAdapter {


    private static final String TAG = "b";
    private final String lessonKey;
    private final Exam exam;
    /**
     * Passed to Glide together with exam.key as the image signature, so cached images for an exam
     * stay valid until this stored value changes.
     */
    private long lastUpdate;
Context context;
    private final ReviewViewHolder.ItemListener listener;
    private final ExamResult result;
    /**
     * questions and answers are indexed by the same position; items holds the CurriculumNodes
     * matched against each question's keys.
     */
    private final List questions;
    private final List answers;
    private final List items;
    /**
     * Set in onCreateViewHolder and read by every bind.
     */
    private StorageRefs storageRefs;

    /**
     * Overwritten on each bind, so it holds the position of the row bound most recently, not a
     * user selection.
     */
    private int selectedPosition;

    public void bindItem(ReviewViewHolder holder, int position) {
        // Uses the holder's current adapter position, not the position argument, to index questions
        // and answers. A click reads the holder's position when it happens.
        selectedPosition = holder.getBindingAdapterPosition();
        Question question = (Question) questions.get(selectedPosition);
        // Topic and items are built once per Question and cached on it; node names are joined in
        // items order, e.g. "Algebra, Geometry".
        if (question.items == null) {
            question.items = new ArrayList();
            for (CurriculumNode node : (List<CurriculumNode>) items) {

                // A node applies only where question.keys maps its key to true; a missing or false
                // entry skips it, and the null check keeps a missing entry from being unboxed.
                if (question.keys.get(node.key) != null && question.keys.get(node.key)) {
                    question.items.add(node);
                    if (TextUtils.isEmpty(question.topic))
                        question.topic = node.name;
                    else
                        question.topic += ", " + node.name;
                }
            }
        }

        // A recycled holder drops the image load of the row it showed before.
        Glide.with(context).clear(holder.imageTarget);
        holder.hintView.setVisibility(View.GONE);
        holder.answerView.setVisibility(View.GONE);
        holder.topicView.setVisibility(!TextUtils.isEmpty(question.topic) ? View.VISIBLE : View.GONE);

        // answers may be null or shorter than questions; those rows take the placeholder branch
        // below.
        if (answers != null && answers.size() > selectedPosition) {


            Answer answer = (Answer) answers.get(selectedPosition);
            // Zero-based: an answer with n of 5 gives pageNumber "4".
            holder.pageNumber = "" + (answer.n - 1);


            holder.numberView.setText(String.format(context.getString(R.string.questionNumber), answer.n));


            if (TextUtils.isEmpty(answer.getMarked()))
                holder.markedView.setText("");
            else
                holder.markedView.setText(answer.getMarked());
            holder.topicView.setText(question.topic);
            holder.markedView.setVisibility(View.VISIBLE);


            // For results "Y" and "0", the correct answer is added in parentheses on a second line
            // under the mark, e.g. "B" becomes "B\n(C)".
            if (answer.getResult().equals("Y")) {
                holder.markedView.setText(answer.getMarked() + "\n(" + question.getCorrect() + ")");
                holder.colorBar.setBackgroundColor(Color.RED);
            } else if (answer.getResult().equals("0")) {
                holder.markedView.setText(answer.getMarked() + "\n(" + question.getCorrect() + ")");
                holder.colorBar.setBackgroundColor(Color.BLACK);
            } else if (answer.getResult().equals("D")) {
                // With critical equal to max, the hue is 120 - 0 = 120, so "D" rows get a fully
                // saturated green bar.
                holder.colorBar.setBackgroundColor(getColor(1, 1, 0.2f));
            } else {
                holder.colorBar.setBackgroundColor(Color.TRANSPARENT);
            }
            // When result.getKitapcik() is "A", the image is looked up by question.no, and
            // otherwise by question.A.
            final StorageReference ref = storageRefs.questionImageRef(exam, lessonKey, result.getKitapcik().equals("A") ? question.no : question.A);
            Log.w(TAG, "storage: " + ref);


            // The returned target is kept on the holder so that the next bind of the same holder
            // can clear it. Glide's memory cache is skipped, and the signature combines exam.key
            // with lastUpdate.
            holder.imageTarget = Glide.with(context).asBitmap().load(ref).signature(new ObjectKey(exam.key + lastUpdate)).skipMemoryCache(true).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable drawable) {
                    super.onLoadFailed(drawable);
                    // A failed load hides the image instead of leaving an empty space.
                    holder.imageView.setVisibility(View.GONE);
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    showBitmap(resource, transition);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    // The bitmap goes back to Glide, so the recycled row must stop showing it.
                    holder.imageView.setImageBitmap(null);
                    holder.imageView.setVisibility(View.GONE);
                }

                private void handleImageClick(Bitmap bitmap, View v) {
                    listener.onImageClicked(bitmap);

                }

                public void showBitmap(Bitmap cachedBitmap, Transition transition) {

                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageBitmap(cachedBitmap);
                    // A click hands the listener the bitmap already shown rather than starting
                    // another load.
                    holder.imageView.setOnClickListener(v -> handleImageClick(cachedBitmap, v));
                }

            });
            // Replaces the listener the holder's constructor set on the same view, so
            // ReviewViewHolder.onClick does not run for bound rows; this one is throttled and
            // reports the holder's current adapter position.
            holder.itemView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(holder.getBindingAdapterPosition());
                }
            }));

        } else {
            // A row with no answer shows a one-based number from its position (position 0 shows
            // "1") and a black bar, and has its click listener removed.
            holder.answerView.setVisibility(View.INVISIBLE);
            holder.numberView.setText("" + (selectedPosition + 1));
            holder.markedView.setText("");
            holder.topicView.setText(question.topic);
            holder.markedView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
            holder.colorBar.setBackgroundColor(Color.BLACK);
            holder.hintView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * answers may be null. The first construction for an exam stores the current time under
     * "lastUpdate" plus exam.key; later constructions reuse that value, so the image signature
     * stays the same across sessions until the preference changes.
     */
    public ReviewAdapter(Context context, ExamResult result, List questions, List answers, List items,
                         ReviewViewHolder.ItemListener listener, Exam exam, String lessonKey) {

        this.listener = listener;
        this.context = context;
        this.result = result;
        this.questions = questions;
        this.answers = answers;
        this.exam = exam;
        this.lessonKey = lessonKey;
        this.items = items;
        SharedPreferences prefs = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
        lastUpdate = prefs.getLong("lastUpdate" + exam.key, 0);
        if (lastUpdate == 0) {
            lastUpdate = System.currentTimeMillis();
            prefs.edit().putLong("lastUpdate" + exam.key, lastUpdate).apply();
        }
    }

    /**
     * Maps critical within [min, max] to a hue at full saturation and value: with max 1 and min
     * 0.2, critical 0.6 gives 120 - (0.4 * 120) / 0.8 = 60, a yellow.
     */
    public int getColor(float critical, float max, float min) {
        // Hue runs from red at min to green at max
        float[] colors = {120f - (((max - critical) * 120f) / (max - min)), 1, 1};
        // Convert the color components to an ARGB color
        return Color.HSVToColor(colors);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Every row shares one view type, so any holder can be recycled for any row.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rebuilt from result.student every time a holder is created.
        storageRefs = new StorageRefs(result.student);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review, parent, false);
        return new ReviewViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReviewViewHolder) holder, position);

    }

    /**
     * Looks up the row's views once. The constructor sets a throttled click listener that calls
     * onClick and a long-click listener that returns false, so long presses are not consumed.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final View rootView;
        public TextView numberView;
        public TextView topicView;
        public TextView markedView;
        public TextView hintView;
        public TextView answerView;
        public LinearLayout colorBar;
        public ImageView imageView;
        /**
         * Holds the Glide target of the current bind, so that a rebind can clear the previous
         * load.
         */
        CustomTarget<Bitmap> imageTarget;
        private final ItemListener listener;

        public interface ItemListener {
            void onItemClicked(int position);

            void onImageClicked(Bitmap bm);

        }

        ;
        /**
         * Set by bindItem to answer.n - 1 as text, and left as it was for rows without an answer.
         */
        public String pageNumber;

        public ReviewViewHolder(View rootView, ItemListener listener) {
            super(rootView);
            this.listener = listener;
            this.rootView = rootView;
            topicView = rootView.findViewById(R.id.answerKey);
            numberView = rootView.findViewById(R.id.number);
            markedView = rootView.findViewById(R.id.marked);
            colorBar = rootView.findViewById(R.id.colorBar);
            imageView = rootView.findViewById(R.id.imageView);
            hintView = rootView.findViewById(R.id.hintText);
            answerView = rootView.findViewById(R.id.answerText);
            rootView.setOnClickListener(new ThrottledClickListener(this));
            rootView.setOnLongClickListener(this);
        }

        /**
         * Runs only until bindItem replaces the row's click listener. It reports getPosition(),
         * not the binding adapter position used there.
         */
        public void onClick(View view) {
            if (listener != null) {

                listener.onItemClicked(getPosition());
            }
        }


        @Override
        public boolean onLongClick(View v) {

            return false;
        }
    }
}
