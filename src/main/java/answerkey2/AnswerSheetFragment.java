/*
 * Shows one student's result for one exam as a list of questions with the marked answer, the
 * points and a score color, and can switch to the scanned answer sheet with bubbles drawn over it.
 * Question rows come from a FirebaseUI adapter, and tapping a row opens that question's chat room.
 * The sheet bitmap is loaded through Glide and kept unmarked in originalBitmap. It is redrawn from
 * that copy whenever a paper layout code (formKey) is picked in the dialog, read from preferences
 * or guessed from the answers. Opening the analysis screen can run a chain of one-shot database
 * listeners (submissions, then questions, then the curriculum items pack) before
 * StudentAnalysisFragment is pushed. The questions list is the caller's own list, and it is
 * appended to, not replaced.
 */
package answerkey2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.chat.ui.activity.ChatRoomActivity;
import com.sysalio.pekiyi.models.CurriculumNode;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.TestQuestion;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.TestAnswer;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;
import com.sysalio.pekiyi.viewholders.ResultViewHolder;

import app.answers.Answer;
import app.binding.TouchImageViewBinding;
import app.chat.FireRoom;
import app.home.UnreadStore;
import app.media.StorageRefs;
import app.media.ThrottledClickListener;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own result rows (onItemClicked) and for the paper layout dialog
 * (onClick), so both kinds of callback lead back into this fragment's state.
 */
public class AnswerSheetFragment extends Fragment implements ResultViewHolder.ResultClickListener, DialogInterface.OnClickListener {

    /**
     * Prefix used for both Log output and Crashlytics breadcrumbs.
     */
    private static final String TAG = "i";
    /**
     * When true, onDestroy puts back the exams list title and clears the display options;
     * otherwise it shows the student's name.
     */
    private boolean resetTitleOnDestroy;
    /**
     * Set in onCreateView; the Glide callback, the database listeners and the click handlers all
     * reach views through it.
     */
    private TouchImageViewBinding binding;
    /**
     * Set only by the four-argument constructor; a fragment made with the empty constructor has it
     * null, and onCreateView and onActivityCreated then send the user back to MainActivity.
     */
    private Student student;
    TestResult exam;
    /**
     * Kept so onResume can reattach it after onPause or onItemClicked has detached it from the
     * RecyclerView.
     */
    private FirebaseRecyclerAdapter adapter;
    /**
     * questions is read by position, in parallel with exam.answers, and is extended by
     * questionListener. submissions stays null until submissionListener first delivers, and
     * showResultFragment uses that null as its "needs loading" flag.
     */
    List questions, submissions;
    /**
     * Curriculum nodes of the first question's items pack, either copied from MainActivity.itemMap
     * or filled by itemListener.
     */
    private List items;
    /**
     * True while the analysis screen was asked for before submissions existed; it tells
     * finishLoading to go on into showResultFragment instead of only ending a refresh.
     */
    private boolean loadingItems;
    /**
     * Sheet geometry set by applyFormLayout: gridWidth is the number of bubble cells across,
     * columnCount the number of option cells per question and digitCount the number of
     * school-number digits. In every listed layout gridWidth equals digitCount plus blocks times
     * (columnCount + 1), for example 4 + 2 * 5 = 14 for "20".
     */
    private int gridWidth, columnCount, digitCount;
    /**
     * Key of the first item of the first question, handed to StudentAnalysisFragment.
     */
    String selectedKey;
    /**
     * originalBitmap is the unmarked download; sheetBitmap is the scaled copy that gets drawn on.
     * Setting sheetBitmap back to originalBitmap before each redraw keeps the marks of an earlier
     * layout from piling up.
     */
    Bitmap originalBitmap, sheetBitmap;
    FirebaseHelper repository;
    GuideView showcase;
    /**
     * The "myPrefs" store, set in onCreateView. It holds the per-exam layout codes, the guide
     * flag, the cached item map and the unread counters.
     */
    SharedPreferences prefs;
    /**
     * Paper layout code: "20", "30", "25" or "35", or the same codes with a leading 5 for
     * five-digit school numbers.
     */
    private String formKey;
    /**
     * Index of the last layout tapped in the dialog; it keeps its value between dialog openings.
     */
    int selectedOption = 0;

    /**
     * Used when the framework recreates the fragment; student, exam and questions then stay null.
     */
    public AnswerSheetFragment() {
    }

    /**
     * Normal entry point; the questions list is kept by reference and later appended to.
     */
    public AnswerSheetFragment(Student student, TestResult exam, List questions, boolean resetTitleOnDestroy) {
        this.exam = exam;
        this.questions = questions;
        this.student = student;
        this.resetTitleOnDestroy = resetTitleOnDestroy;
    }

    /**
     * Loads the student's scanned sheet for this exam from Storage through Glide. The result only
     * fills the two bitmap fields, shows the sheet button and may show the one-time guide; nothing
     * is drawn until resolveFormKey or the dialog runs. Glide.with(this) ties the request to this
     * fragment's lifecycle.
     */
    private void loadSheetBitmap() {
        if (student == null) {
            return;
        }
        // The temp file reference is built from the exam key and the student key.
        StorageReference ref = new StorageRefs(student).tempFileRef(exam.examKey, student.key);
        Glide.with(this).asBitmap().load(ref).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                setSheetBitmap((Bitmap) resource, transition);
            }

            public void setSheetBitmap(Bitmap bitmap, Transition transition) {
                FirebaseCrashlytics.getInstance().log(TAG + ": onResourceReady: " + bitmap.getByteCount());
                originalBitmap = bitmap;
                sheetBitmap = bitmap;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int density = metrics.densityDpi;
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                display.getMetrics(metrics);
                // Scale factor that makes the width 95% of the screen; the height uses the same
                // factor. A 2000 px wide scan on a 1080 px screen gets 1026 / 2000 = 0.513.
                float xScale = ((metrics.widthPixels * 0.95f) / sheetBitmap.getWidth());
                sheetBitmap = Bitmap.createScaledBitmap(sheetBitmap, (int) (sheetBitmap.getWidth() * xScale), (int) (sheetBitmap.getHeight() * xScale), true);
                // The sheet button stays hidden until a sheet has loaded, so it is shown here.
                binding.secondFab.show();
                // The guide keeps appearing until the sheet button is tapped, because that tap
                // writes showCasePaperButton as false. Tapping the target view dismisses it.
                if (prefs.getBoolean("showCasePaperButton", true) && binding.secondFab != null) {
                    showcase = new GuideView.Builder(getActivity())
                            .setTitle(getString(R.string.check_answer_sheet))
                            .setContentText(getString(R.string.answer_sheet_click_message))
                            .setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity.center)
                            .setDismissType(DismissType.targetView)
                            .setTargetView(binding.secondFab)
                            .setContentTextSize(12)
                            .setTitleTextSize(14)
                            .build();
                    showcase.show();

                }
            }
        });

    }

    /**
     * A layout the user picked earlier for this exam is used first; when none is stored, the
     * layout is guessed and the guess is not saved.
     */
    private void resolveFormKey() {
        formKey = prefs.getString("formKey" + exam.examKey, "");
        if (TextUtils.isEmpty(formKey)) {
            predictFormKey();
        } else {
            applyFormLayout();
        }
    }

    /**
     * When submissions is null, it records that the screen was wanted and starts the listener
     * chain, which comes back here through finishLoading or itemListener once submissions,
     * questions and items have arrived.
     */
    private void showResultFragment() {
        if (submissions == null) {
            loadingItems = true;
            loadSubmissions();
        } else {
            loadingItems = false;
            StudentAnalysisFragment statsDetail = new StudentAnalysisFragment(student, submissions, items, selectedKey, exam.lessonKey, exam.lessonName);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            // Added over the current fragment rather than replacing it, and put on the back stack
            // so Back returns to this result screen.
            transaction.add(R.id.fragment_container, statsDetail);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }

    /**
     * Maps the layout code to grid geometry and then redraws. Any code not listed leaves the three
     * values as they were.
     */
    private void applyFormLayout() {
        Log.w(TAG, "formKey: " + formKey);
        // predictFormKey picks the 20 or 30 family by answer count and the 25 or 35 variant when
        // an E is marked; those variants get columnCount 5.
        if (formKey.equals("20")) {
            gridWidth = 14;
            columnCount = 4;
            digitCount = 4;
        } else if (formKey.equals("30")) {
            gridWidth = 19;
            columnCount = 4;
            digitCount = 4;
        } else if (formKey.equals("25")) {
            gridWidth = 16;
            columnCount = 5;
            digitCount = 4;
        } else if (formKey.equals("35")) {
            gridWidth = 22;
            columnCount = 5;
            digitCount = 4;
        } else if (formKey.equals("520")) {
            gridWidth = 15;
            columnCount = 4;
            digitCount = 5;
        } else if (formKey.equals("530")) {
            gridWidth = 20;
            columnCount = 4;
            digitCount = 5;
        } else if (formKey.equals("525")) {
            gridWidth = 17;
            columnCount = 5;
            digitCount = 5;
        } else if (formKey.equals("535")) {
            gridWidth = 23;
            columnCount = 5;
            digitCount = 5;
        }
        drawAnswerSheet();
    }

    /**
     * Scales sheetBitmap to 95% of the screen width and paints over it: first the school number in
     * the leftmost digitCount cells, then one mark group for each answer in its block. Every
     * caller first sets sheetBitmap back to originalBitmap, so each redraw starts from the raw
     * scan.
     */
    private void drawAnswerSheet() {
        if (sheetBitmap == null) {
            return;
        }
        int lineCount = exam.formula;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        float xScale = ((metrics.widthPixels * 0.95f) / sheetBitmap.getWidth());
        sheetBitmap = Bitmap.createScaledBitmap(sheetBitmap, (int) (sheetBitmap.getWidth() * xScale), (int) (sheetBitmap.getHeight() * xScale), true);

        // The canvas draws straight into the scaled bitmap, which then becomes what the image view
        // shows.
        Canvas canvas = new Canvas(sheetBitmap);

        // Stroke paints with alpha 0x88: blue for the school-number bubbles, green for correct
        // options and red for wrong marks. An opaque white paint draws the box around an unmarked
        // row.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#880000ff"));
        paint.setStrokeWidth(3);

        Paint correctPaint = new Paint();
        correctPaint.setStyle(Paint.Style.STROKE);
        correctPaint.setColor(Color.parseColor("#88ff00ff"));
        correctPaint.setStrokeWidth(3);

        Paint isaretlenemedi = new Paint();
        isaretlenemedi.setStyle(Paint.Style.STROKE);
        isaretlenemedi.setColor(Color.parseColor("#ffffffff"));
        isaretlenemedi.setStrokeWidth(3);

        Paint paintgr = new Paint();
        paintgr.setStyle(Paint.Style.STROKE);
        paintgr.setColor(Color.parseColor("#8800ff00"));
        paintgr.setTextSize(20);
        paintgr.setStrokeWidth(3);

        Paint paintrd = new Paint();
        paintrd.setStyle(Paint.Style.STROKE);
        paintrd.setColor(Color.parseColor("#88ff0000"));
        paintrd.setStrokeWidth(3);


        //location of bubbles in real world
        float col = sheetBitmap.getWidth() / gridWidth;
        Paint bubbleText = new Paint();
        bubbleText.setStyle(Paint.Style.FILL_AND_STROKE);
        bubbleText.setStrokeWidth(3);
        bubbleText.setTextSize(col / 2);

        bubbleText.setColor(Color.parseColor("#8800ff00"));

        float columnWidth = Math.round(col);
        float row = sheetBitmap.getHeight();
        // Horizontal padding on each side is a twentieth of a cell, but never less than 3 px.
        float paddingx = col / 20;
        paddingx = Math.max(3, paddingx);
        float paddingx2 = col / 20;
        paddingx2 = Math.max(3, paddingx2);
        // Despite the name, this is the width of one bubble cell: the width minus both paddings,
        // split into gridWidth cells. For a 1026 px sheet and gridWidth 14 that is (1026 - 7.3) /
        // 14, about 72.8.
        float rowHeight = (sheetBitmap.getWidth() - paddingx2 - paddingx) / gridWidth;
        // The height is split into 11 bands. Every drawn y adds one rowHeight2, so band 0 is
        // skipped and the ten digit or answer rows fall in bands 1 to 10.
        float rowHeight2 = (float) sheetBitmap.getHeight() / 11;
        // Circles use the radius from the cell width even when they sit at a vertical band center,
        // so bubbles stay round.
        float radius = rowHeight / 2;
        float radius2 = rowHeight2 / 2;
        float paddingy = rowHeight2 / 20;
        paddingy = Math.max(3, paddingy);

        // Left-pads the school number with zeros to four or five digits, depending on digitCount:
        // 42 becomes "0042" or "00042". Numbers of 10000 or more are not padded, so only their
        // first digitCount digits get drawn.
        String OKULNO = student.schoolid < 10 ? (digitCount == 5 ? "0000" : "000") + student.schoolid : (student.schoolid < 100 ? (digitCount == 5 ? "000" : "00") + student.schoolid : (student.schoolid < 1000 ? (digitCount == 5 ? "00" : "0") + student.schoolid : (student.schoolid < 10000 ? ((digitCount == 5 ? "0" : "") + student.schoolid) : student.schoolid + "")));

        //basamak yaz
        Log.w(TAG, "BASAMAK: " + digitCount);
        Log.w(TAG, "OKULNO: " + OKULNO);
        // Each digit is circled in its own cell column, in the band that matches its value. For
        // "0042" the third digit, 4, lands at x = 2 * rowHeight + paddingx + radius, in band 5,
        // since digit 0 sits in band 1.
        for (int xx = 0; xx < digitCount; ++xx) {
            Log.w(TAG, "OKULNO.substring(x, x + 1): " + OKULNO.substring(xx, xx + 1));
            int isaretlenx = Integer.valueOf(OKULNO.substring(xx, xx + 1));
            Log.w(TAG, "isaretli: " + isaretlenx);
            String stringisaretli = "" + isaretlenx;
            Rect textBounds = new Rect();
            bubbleText.setColor(Color.parseColor("#ffffffff"));
            bubbleText.getTextBounds(stringisaretli, 0, stringisaretli.length(), textBounds);
            float cen = (xx * rowHeight) + paddingx + radius;

            float textx = cen - (textBounds.width() / 2);
            float cen2 = ((isaretlenx) * rowHeight2) + paddingy + rowHeight2 + radius2;
            float texty = (textBounds.height() / 2) + cen2;
            canvas.drawText(stringisaretli, textx, texty, bubbleText);
            canvas.drawCircle(cen, cen2, radius, paint);
        }
        // Answers are laid out in blocks of ten rows; block i starts right after the digit cells
        // and spans columnCount + 1 cells. For every listed layout the modulo bound equals
        // columnCount + 1 (5 % 10 = 5 for "20"). The break on answer count ends each block early:
        // 20 answers fill blocks 0 and 1, and block 2 stops at itemId 20.
        for (int i = 0; i < ((columnCount + 1) % (gridWidth - digitCount)); i++) {
            //loop column and counting symbols in each column
            for (int j = 0; j < 10; j++) {
                //loop row (alternative)
                int itemId = i * 10 + j;
                // questions is read at the same index as exam.answers, so it must hold at least as
                // many entries.
                if (itemId >= exam.answers.size()) {
                    break;
                }
                TestAnswer answer = exam.answers.get(itemId);
                TestQuestion question = (TestQuestion) questions.get(itemId);
                String isaretli = answer.getMarked();
                // The value from getIsaretli is used as the cell offset within the block, for the
                // student's mark here and for the correct option on the question.
                int isaretlenSayi = answer.getIsaretli();
                // For multi questions the earned points are written in a circle at the answer's
                // cell, colored by scoreColor, instead of an option letter.
                if (question.isMulti) {
                    Rect textBounds = new Rect();
                    bubbleText.setColor(scoreColor(answer.point, question.point, .2f));
                    paintgr.setColor(scoreColor(answer.point, question.point, .2f));
                    String correctAnswer = "" + answer.point;
                    bubbleText.getTextBounds(correctAnswer, 0, correctAnswer.length(), textBounds);
                    // The cell index is block start + offset + digitCount. Block 1, offset 2,
                    // columnCount 4 and digitCount 4 give 5 + 2 + 4 = 11 cells from the left
                    // padding; half the text width is subtracted to center the label.
                    float x = (((columnCount + 1) * i) + isaretlenSayi + digitCount) * rowHeight + paddingx + radius - (textBounds.width() / 2);
                    float y = (j * rowHeight2) + paddingy + rowHeight2 + radius2;
                    float y2 = (textBounds.height() / 2) + y;
                    canvas.drawText(correctAnswer, x, y2, bubbleText);
                    canvas.drawCircle((((columnCount + 1) * i) + isaretlenSayi + digitCount) * rowHeight + paddingx + radius, y, radius, paintgr);
                } else {
                    // Single-choice questions always get a green circle on the correct option; the
                    // branches below add to it.
                    String correctAnswer = question.correct;
                    int correctNumber = question.getIsaretli();
                    Rect textBounds = new Rect();
                    bubbleText.setColor(paintgr.getColor());
                    bubbleText.getTextBounds(correctAnswer, 0, correctAnswer.length(), textBounds);
                    float cen2 = (j * rowHeight2) + paddingy + rowHeight2 + radius2;
                    canvas.drawCircle((((columnCount + 1) * i) + correctNumber + digitCount) * rowHeight + paddingx + radius, cen2, radius, paintgr);
                    // When the result is "D", the correct letter is also written inside that
                    // circle.
                    if (answer.result.equals("D")) {
                        float textx = (((columnCount + 1) * i) + correctNumber + digitCount) * rowHeight + paddingx + radius - (textBounds.width() / 2);
                        canvas.drawText(correctAnswer, textx, ((j) * rowHeight2) + paddingy + rowHeight2 + radius2 + (textBounds.height() / 2), bubbleText);
                    } else if (answer.marked.equals("0")) {
                        RectF rectf = new RectF(((columnCount + 1) * i + digitCount) * rowHeight + paddingx,
                                ((j) * rowHeight2) + paddingy + rowHeight2,
                                ((((columnCount + 1) * i) + digitCount + columnCount + 1) * rowHeight), ((j + 1) * rowHeight2) + paddingy + rowHeight2);
                        canvas.drawRoundRect(rectf, rowHeight, rowHeight2, isaretlenemedi);
                    } else {
                        //draw isaretli red circle
                        if (answer.result.equals("Y")) {
                            String isaretlixy = answer.marked;
                            bubbleText.setColor(paintrd.getColor());
                            bubbleText.getTextBounds(isaretlixy, 0, isaretlixy.length(), textBounds);
                            float cen = (((columnCount + 1) * i) + isaretlenSayi + digitCount) * rowHeight + paddingx + radius;
                            float textx = cen - (textBounds.width() / 2);
                            float cen2xy = ((j) * rowHeight2) + paddingy + rowHeight2 + radius2;
                            float texty = (textBounds.height() / 2) + cen2xy;
                            canvas.drawText(isaretlixy, textx, texty, bubbleText);
                            canvas.drawCircle((((columnCount + 1) * i) + isaretlenSayi + digitCount) * rowHeight + paddingx + radius, ((j) * rowHeight2) + paddingy + rowHeight2 + radius2, radius, paintrd);
                        }
                    }
                }
            }
        }
        // Shows the drawn copy, while originalBitmap stays unmarked for the next redraw.
        binding.imageView.setImageBitmap(sheetBitmap);
        binding.imageView.postInvalidate();
    }

    /**
     * First step of the analysis chain. It rebuilds submissions from each child result, stamps
     * each with this student's key and skips any equal to one already collected. After one
     * delivery it detaches itself and asks for the exam questions.
     */
    ValueEventListener submissionListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Later steps need the activity and the binding, so a detached fragment stops the
            // chain here.
            if (!isAdded()) {
                return;
            }
            submissions = new ArrayList();
            for (DataSnapshot submission : dataSnapshot.getChildren()) {
                TestResult result = submission.getValue(TestResult.class);
                result.studentKey = student.key;
                // Results stored in the compact a form get an answers list built from it, numbered
                // from 1 in order, so the third raw answer becomes number 3.
                if (result.answers == null && result.a != null) {
                    result.answers = new ArrayList();
                    for (Answer rawAnswer : result.a) {
                        result.answers.add(new TestAnswer("", result.answers.size() + 1, rawAnswer.getMarked(), rawAnswer.getResult(), rawAnswer.p));
                    }
                }
                if (!submissions.contains(result)) {
                    submissions.add(result);
                }
            }
            // Detaching right after the first delivery turns the listener into a one-shot read.
            repository.removeListener(dataSnapshot.getRef(), this);
            repository.listenExamQuestionsPath(student, exam.examKey, questionListener);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    /**
     * Second step: appends the questions not yet in the shared list, refreshes the rows, detaches
     * itself and hands over to finishLoading.
     */
    ValueEventListener questionListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (!isAdded()) {
                return;
            }
            FirebaseCrashlytics.getInstance().log(TAG + ": questionListener");
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                TestQuestion question = ds.getValue(TestQuestion.class);
                // Duplicates are decided by TestQuestion's equals, so a question equal to one
                // already in the list is not added again.
                if (!questions.contains(question)) {
                    questions.add(question);
                }
            }
            if (binding.recyclerView.getAdapter() != null) {
                binding.recyclerView.getAdapter().notifyDataSetChanged();
            }
            repository.removeListener(dataSnapshot.getRef(), this);
            finishLoading();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    /**
     * Last data step: collects the curriculum nodes of the first question's items pack, caches
     * them in MainActivity.itemMap under the pack key, saves the whole map as JSON under "itemMap"
     * in prefs, then opens the analysis.
     */
    ValueEventListener itemListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            items = new ArrayList();
            FirebaseCrashlytics.getInstance().log(TAG + " itemListener");
            if (!isAdded()) {
                return;
            }
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                CurriculumNode item = ds.getValue(CurriculumNode.class);
                if (!items.contains(item)) {
                    items.add(item);
                }
            }
            // questions must hold a first question with at least one item at this point.
            String itemsKey = ((TestQuestion) questions.get(0)).items.get(0).packKey;
            // An empty pack key or an empty pack is sent to Crashlytics as a non-fatal exception
            // together with school, student and exam; nothing is cached, but the analysis still
            // opens.
            if (TextUtils.isEmpty(itemsKey) || items.size() <= 0) {
                FirebaseCrashlytics.getInstance().log("school: " + student.schoolkey + " student" + student.schoolid + " exam: " + exam.examName);
                FirebaseCrashlytics.getInstance().recordException(new Exception("itemMap Exception"));
            } else {
                // The cache gets its own list, so later changes to items do not alter it.
                MainActivity.itemMap.put(itemsKey, new ArrayList<>(items));
                String itemMapString = new Gson().toJson(MainActivity.itemMap);

                prefs.edit().putString("itemMap", itemMapString)
                        .apply();
            }
            // Detached through the snapshot's key after one delivery.
            repository.removeItemsPackListener(dataSnapshot.getKey(), itemListener);
            showResultFragment();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Places the points on a straight line from wrongScore (hue 0) to maxPoint (hue 120), which
     * works out to 120 * (point - wrongScore) / (maxPoint - wrongScore). For 5 of 10 points with
     * wrongScore 0.2: denominator 9.8, basePoint 4.8, valueLeft 5, hue 120 - 600 / 9.8, about
     * 58.8, a yellow. Saturation and value stay at 1.
     */
    public int scoreColor(float point, float maxPoint, float wrongScore) {
        // hue 120 (green) at full points, moving toward red as points drop
        float denominator = maxPoint - wrongScore;

        float basePoint = point - wrongScore;
        float valueLeft = denominator - basePoint;

        float heightestColor = 120;

        float hue = heightestColor - valueLeft * heightestColor / denominator;
        float[] hsv = {hue, 1f, 1f};
        return Color.HSVToColor(hsv);

    }

    /**
     * Stops the pull-to-refresh spinner. If the chain was started by a request for the analysis
     * screen, it takes the items from the cache or from itemListener and goes on into
     * showResultFragment; when loadingItems is false only the spinner stops.
     */
    void finishLoading() {
        binding.refreshLayout.setRefreshing(false);
        if (loadingItems) {
            if (MainActivity.itemMap.get(((TestQuestion) questions.get(0)).items.get(0).packKey) == null) {
                repository.listenItemsPackSynced(((TestQuestion) questions.get(0)).items.get(0).packKey, itemListener);
            } else {
                items = new ArrayList(MainActivity.itemMap.get(((TestQuestion) questions.get(0)).items.get(0).packKey));
                showResultFragment();
            }
        }

    }

    /**
     * Start of the listener chain, and also the pull-to-refresh action.
     */
    void loadSubmissions() {
        repository.listenStudentResults(student, submissionListener);
    }

    /**
     * Runs after onCreateView, so repository, prefs and the binding already exist when the sheet
     * load and the question list start.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadSheetBitmap();
        // A fragment recreated without a student sends the user to MainActivity's first screen,
        // clearing the activities above it.
        if (student == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            setupQuestionList();
        }
    }

    /**
     * Shared by the list items and both buttons of the layout dialog. Item indexes 0 to 7 only
     * record selectedOption, and the button constants are negative, so they never match an index.
     * OK turns the index into a layout code in the dialog's label order, saves it for this exam
     * and redraws.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        Log.w(TAG, "id: " + id);
        if (id == 0) {
            selectedOption = 0;
        } else if (id == 1) {
            selectedOption = 1;
        } else if (id == 2) {
            selectedOption = 2;
        } else if (id == 3) {
            selectedOption = 3;
        } else if (id == 4) {
            selectedOption = 4;
        } else if (id == 5) {
            selectedOption = 5;
        } else if (id == 6) {
            selectedOption = 6;
        } else if (id == 7) {
            selectedOption = 7;
        } else if (id == DialogInterface.BUTTON_NEGATIVE) {
            dialog.cancel();
        } else if (id == DialogInterface.BUTTON_POSITIVE) {
            Log.w(TAG, "option: " + selectedOption);
            if (selectedOption == 0) {
                formKey = "20";
            } else if (selectedOption == 1) {
                formKey = "30";
            } else if (selectedOption == 2) {
                formKey = "25";
            } else if (selectedOption == 3) {
                formKey = "35";
            } else if (selectedOption == 4) {
                formKey = "520";
            } else if (selectedOption == 5) {
                formKey = "530";
            } else if (selectedOption == 6) {
                formKey = "525";
            } else if (selectedOption == 7) {
                formKey = "535";
            }
            Log.w(TAG, "formKey: " + formKey);
            prefs.edit().putString("formKey" + exam.examKey, formKey)
                    .apply();
            FirebaseCrashlytics.getInstance().log("selected formKey: " + formKey);
            // The redraw starts from the raw scan, so the previous layout's circles disappear.
            sheetBitmap = originalBitmap;

            applyFormLayout();
        }
    }

    /**
     * Puts the exam name in the action bar title and the student name in the subtitle when each is
     * present. getActivity() is cast to MainActivity, so any other host throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        final AppCompatActivity activity = (MainActivity) getActivity();
        if (exam != null && !TextUtils.isEmpty(exam.examName)) {
            activity.getSupportActionBar().setTitle(exam.examName);
        }
        if (student != null && !TextUtils.isEmpty(student.name)) {
            activity.getSupportActionBar().setSubtitle(student.name);
        }


    }

    /**
     * Inflates the sheet menu; its results item is handled in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.item_answer_sheet_menu, menu);
    }

    /**
     * Builds the view and wires the sheet toggle button, the analysis button, the list,
     * pull-to-refresh, the layout button and the hiding of buttons on scroll, then clears this
     * exam's new-result counters. Without a student or questions it relaunches MainActivity and
     * finishes the host instead, returning an unwired root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(TAG + ": onCreateView");
        binding = TouchImageViewBinding.inflate(getLayoutInflater());
        FrameLayout rootView = binding.getRoot();
        if (student == null || questions == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
        } else {
            // Both start hidden; loadSheetBitmap shows the sheet button once the image is ready.
            binding.container.setVisibility(View.GONE);
            binding.secondFab.setVisibility(View.GONE);
            binding.secondFab.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAdded()) {
                        return;
                    }
                    // Any tap on the sheet button retires the one-time guide.
                    requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("showCasePaperButton", false).apply();
                    // If the first answer has no result, the sheet does not open.
                    if (TextUtils.isEmpty(exam.answers.get(0).result)) {
                        return;
                    }
                    // Toggles between the sheet container and the list. The icon is swapped only
                    // after the hide animation ends and the button is shown again, with the active
                    // icon while the sheet is up and the passive one over the list.
                    if (binding.container.getVisibility() == View.GONE) {
                        // The first open loads the image asynchronously. Later opens draw again on
                        // the unmarked copy of the kept bitmap.
                        if (sheetBitmap == null) {
                            loadSheetBitmap();
                        } else {
                            sheetBitmap = originalBitmap;
                            resolveFormKey();
                        }
                        binding.container.setVisibility(View.VISIBLE);
                        binding.refreshLayout.setVisibility(View.GONE);
                        binding.secondFab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                            @Override
                            public void onHidden(FloatingActionButton fab) {
                                super.onHidden(fab);
                                binding.secondFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_active_fab));
                                binding.secondFab.show();
                            }
                        });

                    } else {
                        binding.container.setVisibility(View.GONE);
                        binding.refreshLayout.setVisibility(View.VISIBLE);
                        binding.secondFab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                            @Override
                            public void onHidden(FloatingActionButton fab) {
                                super.onHidden(fab);
                                binding.secondFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_passive_fab));
                                binding.secondFab.show();
                            }
                        });

                    }
                }
            }));


            // Opens the analysis when the first question has items: the pack comes from
            // MainActivity.itemMap when cached, otherwise from itemListener, which opens the
            // screen once loaded.
            binding.firstFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (questions.size() > 0 && ((TestQuestion) questions.get(0)).items != null && ((TestQuestion) questions.get(0)).items.size() > 0) {
                        selectedKey = ((TestQuestion) questions.get(0)).items.get(0).key;
                        if (MainActivity.itemMap.get(((TestQuestion) questions.get(0)).items.get(0).packKey) == null) {
                            repository.listenItemsPackSynced(((TestQuestion) questions.get(0)).items.get(0).packKey, itemListener);
                        } else {
                            items = new ArrayList(MainActivity.itemMap.get(((TestQuestion) questions.get(0)).items.get(0).packKey));
                            showResultFragment();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.items_are_loading_message), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Without items the analysis button is hidden, and the sheet button moves to the
            // bottom-end corner with margins of 30 and 20 px to take its place.
            if (questions != null && questions.size() > 0 && ((TestQuestion) questions.get(0)).items != null && ((TestQuestion) questions.get(0)).items.size() > 0) {
                binding.firstFab.show();
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                layoutParams.bottomMargin = 30;
                layoutParams.setMarginEnd(20);
                binding.secondFab.setLayoutParams(layoutParams);
                binding.firstFab.hide();
            }

            binding.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.binding.recyclerView.getContext()));
            binding.recyclerView.setItemAnimator(null);
            DividerItemDecoration divider = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
            binding.recyclerView.addItemDecoration(divider);
            FirebaseCrashlytics.getInstance().log(TAG + ": setLayoutManager");
            // Created here so that onActivityCreated and the listeners find it ready.
            repository = new FirebaseHelper();

            binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadSubmissions();
                }
            });
            // The same store the sheet button writes showCasePaperButton to.
            prefs = requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

            binding.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFormKeyDialog();
                }
            });

            // Scrolling down by more than 10 px in one event hides both buttons. Scrolling up or
            // reaching the top shows each button whose condition holds: the sheet button needs a
            // loaded bitmap, the analysis button a first question with items.
            binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy > 10) {
                        // code for hide
                        if (binding.secondFab.isShown()) {
                            binding.secondFab.hide();
                        }
                        if (binding.firstFab.isShown()) {
                            binding.firstFab.hide();
                        }
                    }
                    if (dy < -10) {//We scroll UP
                        if (sheetBitmap != null && !binding.secondFab.isShown()) {
                            binding.secondFab.show();
                        }

                        if (questions.size() > 0 && ((TestQuestion) questions.get(0)).items != null && ((TestQuestion) questions.get(0)).items.size() > 0 && !binding.firstFab.isShown()) {
                            binding.firstFab.show();
                        }

                    }
                    if (!recyclerView.canScrollVertically(-1)) {// at the top of the list
                        if (sheetBitmap != null) {
                            binding.secondFab.show();
                        }
                        if (questions.size() > 0 && ((TestQuestion) questions.get(0)).items != null && ((TestQuestion) questions.get(0)).items.size() > 0 && !binding.firstFab.isShown()) {
                            binding.firstFab.show();
                        }
                    }
                }

            });
            //remove new exam notification
            SharedPreferences.Editor editor = prefs.edit();
            // Subtracts this exam's unread count from the student's yearly total: a total of 5
            // with 2 here leaves 3; 2 and 2 leave 0, and then the total key is removed rather than
            // stored as 0. The per-exam key is removed in every case.
            int messageCount = prefs.getInt("newExamMessage_" + student.key + "_" + MainActivity.currentYear + "_" + exam.examKey, 0);
            int currentunread = prefs.getInt("newExamMessage_" + student.key + "_" + MainActivity.currentYear, 0);
            int newunread = currentunread - messageCount;
            if (newunread > 0) {
                editor.putInt("newExamMessage_" + student.key + "_" + MainActivity.currentYear, newunread);
            } else {
                editor.remove("newExamMessage_" + student.key + "_" + MainActivity.currentYear);

            }
            editor.remove("newExamMessage_" + student.key + "_" + MainActivity.currentYear + "_" + exam.examKey);
            editor.apply();
        }
        return rootView;
    }

    /**
     * Restores the action bar for the screen underneath, choosing by resetTitleOnDestroy, and
     * dismisses a guide that is still showing.
     */
    @Override
    public void onDestroy() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (resetTitleOnDestroy) {
            actionBar.setTitle(R.string.students_exams);
            actionBar.setSubtitle(null);
            // Display options 0 clears every action bar display flag, including showing the title.
            actionBar.setDisplayOptions(0);
        } else if (student != null) {
            actionBar.setTitle(student.name);
            actionBar.setSubtitle(null);

        }
        if (showcase != null && showcase.isShowing()) {
            showcase.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Opens the chat room for the question at the given list position. The FireRoom carries the
     * question key, number and exam, plus the chats, approvals, last date, badge and subtitle
     * copied from the question's room when it has one.
     */
    @Override
    public void onItemClicked(int id) {
        FirebaseCrashlytics.getInstance().log(TAG + ": onItemClicked:" + id);
        FireRoom chatRoom = new FireRoom();
        chatRoom.setId(((TestQuestion) questions.get(id)).key);
        chatRoom.setQNo(((TestQuestion) questions.get(id)).no + "");
        chatRoom.setExamKey(exam.examKey);
        if (((TestQuestion) questions.get(id)).room != null) {
            chatRoom.setChatsMap(((TestQuestion) questions.get(id)).room.getChatsMap());
            chatRoom.setApprMap(((TestQuestion) questions.get(id)).room.getApprMap());
            chatRoom.setLastDate(((TestQuestion) questions.get(id)).room.getLastDate());
            chatRoom.setImageBadge(((TestQuestion) questions.get(id)).room.getImageBadge());
            chatRoom.setSubtitle(((TestQuestion) questions.get(id)).room.getSubtitle());
        }
        Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
        // Counts toward MainActivity.askReviewCount, as the results menu item does.
        ++MainActivity.askReviewCount;
        intent.putExtra("fireRoom", chatRoom);
        intent.putExtra("to", student.key);
        intent.putExtra("qKey", ((TestQuestion) questions.get(id)).key);
        intent.putExtra("eKey", exam.examKey);
        intent.putExtra("eName", exam.examName);
        intent.putExtra("schoolKey", student.schoolkey);
        intent.putExtra("schoolYear", MainActivity.currentYear);
        intent.putExtra("studentName", student.name);
        intent.putExtra("studentKey", student.key);
        getActivity().startActivity(intent);
        // Detaches the adapter while the chat is on top; onResume attaches it again.
        binding.recyclerView.setAdapter(null);
    }

    /**
     * Every item is reported as handled by returning true, including unknown ones.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            // Takes the same path as the analysis button, with an extra message while the items
            // pack loads.
            case R.id.action_results:
                MainActivity.askReviewCount++;
                if (questions.size() > 0 && ((TestQuestion) questions.get(0)).items != null && ((TestQuestion) questions.get(0)).items.size() > 0) {
                    selectedKey = ((TestQuestion) questions.get(0)).items.get(0).key;
                    if (MainActivity.itemMap.get(((TestQuestion) questions.get(0)).items.get(0).packKey) == null) {
                        repository.listenItemsPackSynced(((TestQuestion) questions.get(0)).items.get(0).packKey, itemListener);
                        Toast.makeText(getActivity(), getString(R.string.items_are_loading_message2), Toast.LENGTH_SHORT).show();
                    } else {
                        items = new ArrayList(MainActivity.itemMap.get(((TestQuestion) questions.get(0)).items.get(0).packKey));
                        showResultFragment();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.items_are_loading_message), Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here pairs with reattaching in onResume.
        binding.recyclerView.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the titles again, since another screen may have changed them, and reattaches the
        // adapter kept from setupQuestionList.
        final AppCompatActivity activity = (MainActivity) getActivity();

        if (exam != null && activity != null) {
            activity.getSupportActionBar().setTitle(exam.examName);
            activity.getSupportActionBar().setSubtitle(student.name);
            if (adapter != null) {
                binding.recyclerView.setAdapter(adapter);
            }
        }

    }

    /**
     * Offers the eight layouts in the order onClick maps to codes: four four-digit layouts, then
     * the same four with the five-digit suffix. The current formKey preselects its row, and index
     * 0 is used when none is set. Back and outside taps cannot dismiss the dialog, so it closes
     * through OK or Cancel.
     */
    private void showFormKeyDialog() {
        LinearLayout linearLayout = new LinearLayout(requireActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int checkedIndex = 0;

        final CharSequence[] layoutLabels = {getString(R.string.grade_20), getString(R.string.grade_30), getString(R.string.grade_25), getString(R.string.grade_35), getString(R.string.grade_20) + getString(R.string.five_digit_number_suffix), getString(R.string.grade_30) + getString(R.string.five_digit_number_suffix), getString(R.string.grade_25) + getString(R.string.five_digit_number_suffix), getString(R.string.grade_35) + getString(R.string.five_digit_number_suffix)};
        if (!TextUtils.isEmpty(formKey)) {
            switch (formKey) {
                case "20":
                    checkedIndex = 0;
                    break;
                case "30":
                    checkedIndex = 1;
                    break;
                case "25":
                    checkedIndex = 2;
                    break;
                case "35":
                    checkedIndex = 3;
                    break;
                case "520":
                    checkedIndex = 4;
                    break;
                case "530":
                    checkedIndex = 5;
                    break;
                case "525":
                    checkedIndex = 6;
                    break;
                case "535":
                    checkedIndex = 7;
                    break;
            }
        }
        MaterialAlertDialogBuilder listDialog = new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogLight);
        listDialog.setTitle(getString(R.string.default_paper_layout)).setSingleChoiceItems(layoutLabels, checkedIndex, this).setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, this);
        Dialog dialog = listDialog.create();
        dialog.setCancelable(false);
        if (dialog.getContext() != null){
            dialog.show();
        }
    }

    /**
     * Guesses the layout from the data. School numbers below 10000 get four-digit layouts and
     * larger ones the 5-prefixed layouts; up to 20 answers picks the 20 family and more picks the
     * 30 family; any answer marked E, in either case, picks the five-option variant. School number
     * 1234 with 24 answers, one of them marked "e", gives "35". The guess is logged but not saved,
     * so it is worked out again on each opening.
     */
    private void predictFormKey() {
        if (student.schoolid < 10000) {
            if (exam.answers.size() <= 20) {
                formKey = "20";
                for (TestAnswer answer : exam.answers) {
                    if (answer.marked.equalsIgnoreCase("E")) {
                        formKey = "25";
                        break;
                    }
                }
            } else {
                formKey = "30";
                for (TestAnswer answer : exam.answers) {
                    if (answer.marked.equalsIgnoreCase("E")) {
                        formKey = "35";
                        break;
                    }
                }
            }
        } else {
            if (exam.answers.size() <= 20) {
                formKey = "520";
                for (TestAnswer answer : exam.answers) {
                    if (answer.marked.equalsIgnoreCase("E")) {
                        formKey = "525";
                        break;
                    }
                }
            } else {
                formKey = "530";
                for (TestAnswer answer : exam.answers) {
                    if (answer.marked.equalsIgnoreCase("E")) {
                        formKey = "535";
                        break;
                    }
                }
            }
        }
        FirebaseCrashlytics.getInstance().log("predicted formKey: " + formKey);
        applyFormLayout();
    }

    /**
     * Binds the list to the exam questions query. Passing this fragment as lifecycle owner makes
     * FirebaseUI start and stop listening with it. Rows are matched to exam.answers by position.
     */
    private void setupQuestionList() {
        FirebaseCrashlytics.getInstance().log(TAG + ": updateList: ");
        final Query postQuery = repository.getExamQuestionsQuery(student, exam.examKey);
        FirebaseCrashlytics.getInstance().log(TAG + ": postQuery: " + postQuery.getPath().toString());
        FirebaseCrashlytics.getInstance().log(TAG + ": postQuery: " + postQuery.getPath().toString());
        FirebaseRecyclerOptions<TestQuestion> options = new FirebaseRecyclerOptions.Builder<TestQuestion>()
                .setQuery(postQuery, TestQuestion.class)
                .setLifecycleOwner(this)
                .build();
        adapter = new FirebaseRecyclerAdapter<TestQuestion, ResultViewHolder>(options) {

            @Override
            public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ResultViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_result, parent, false), null);
            }

            // Rows beyond the last answer show a black placeholder with the question's own points
            // and no click. The other rows show the marked option, the earned points, the unread
            // chat count and the latest approval time.
            protected void bindItem(ResultViewHolder holder, final int position, final TestQuestion model) {
                if (exam.answers.size() <= position) {
                    holder.txtUnread.setVisibility(View.INVISIBLE);
                    holder.txtsoruno.setText(String.format(getString(R.string.no_x), position + 1));
                    holder.txtCevap.setText("");
                    holder.txtPuan.setText("" + model.point);
                    holder.txtkonu.setText(model.topic);
                    holder.imgMulti.setVisibility((model.isMulti) ? View.VISIBLE : View.GONE);
                    holder.txtCevap.setVisibility((model.isMulti) ? View.GONE : View.VISIBLE);
                    holder.itemView.setOnClickListener(null);
                    holder.colorlayout.setBackgroundColor(Color.BLACK);
                    holder.txtDate.setVisibility(View.INVISIBLE);
                } else {
                    TestAnswer answer = exam.answers.get(position);
                    holder.mBoundString = (answer.no - 1) + "";
                    holder.txtsoruno.setText(String.format(getString(R.string.no_x), answer.no));
                    if (TextUtils.isEmpty(answer.marked)) {
                        holder.txtCevap.setText("");
                    } else {
                        holder.txtCevap.setText(answer.marked);
                    }

                    // Unread counts the approval timestamps newer than the last read time stored
                    // for this question, and the newest one is shown: values 100, 200 and 300 with
                    // lastRead 150 give 2 unread and date 300.
                    if (model.room != null) {
                        long lastRead = UnreadStore.INSTANCE.getLastRead(model.key);
                        int unread = 0;
                        long lastDate = 0;
                        for (long logdate : model.room.getApprMap().values()) {
                            if (logdate > lastDate) {
                                lastDate = logdate;
                            }
                            if (logdate > lastRead) {
                                ++unread;
                            }
                        }
                        if (unread > 0) {
                            holder.txtUnread.setVisibility(View.VISIBLE);
                            holder.txtUnread.setText("" + unread);
                        } else {
                            holder.txtUnread.setVisibility(View.INVISIBLE);
                        }
                        holder.txtDate.setVisibility(View.VISIBLE);
                        if (lastDate > 0) {
                            model.room.setTime(holder.txtDate, lastDate);
                        } else {
                            holder.txtDate.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.txtDate.setVisibility(View.INVISIBLE);
                        holder.txtUnread.setVisibility(View.INVISIBLE);
                    }

                    holder.txtPuan.setText("" + answer.point);
                    holder.txtkonu.setText(model.topic);
                    holder.imgMulti.setVisibility((model.isMulti) ? View.VISIBLE : View.GONE);
                    holder.txtCevap.setVisibility((model.isMulti) ? View.GONE : View.VISIBLE);

                    // Zero points with a result is drawn red, with the correct option and the
                    // maximum points in brackets. Zero points without a result is drawn black with
                    // only the maximum. Any other score gets a scoreColor background for its share
                    // of the maximum.
                    if (answer.point == 0) {
                        if (!TextUtils.isEmpty(answer.result)) {
                            holder.txtCevap.setText(answer.marked + "(" + model.correct + ")");
                            holder.txtPuan.setText(answer.point + "(" + model.point + ")");
                            holder.colorlayout.setBackgroundColor(Color.RED);
                            holder.txtPuan.setTextColor(Color.RED);
                        } else {
                            holder.txtPuan.setTextColor(Color.WHITE);
                            holder.txtPuan.setText("(" + model.point + ")");
                            holder.txtCevap.setText(answer.marked);
                            holder.colorlayout.setBackgroundColor(Color.BLACK);
                        }
                    } else {
                        holder.txtPuan.setTextColor(Color.BLACK);
                        holder.colorlayout.setBackgroundColor(scoreColor(answer.point, model.point, 0.2f));
                    }

                    holder.itemView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the position captured when the row was bound.
                            onItemClicked(position);
                        }
                    }));
                }
            }

            @Override
            protected void onBindViewHolder(ResultViewHolder holder, int position, TestQuestion model) {
                bindItem(holder, position, model);
            }

            @Override
            public void onDataChanged() {

            }
        };
        binding.recyclerView.setAdapter(adapter);
        FirebaseCrashlytics.getInstance().log(TAG + ": setAdapter");
    }
}
