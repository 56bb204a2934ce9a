/*
 * Shows one student's graded answers for a test from a book: a Firebase-backed list with one row
 * per question, and on demand the stored answer-sheet image with coloured marks drawn over it. On
 * start it loads the sheet image from storage and the lesson's curriculum topics, either from the
 * shared MainActivity.itemMap cache or from the database, then builds the list adapter, which tags
 * each question with its topics. The sheet overlay needs a form key, read per exam from
 * preferences, predicted from the answers, or chosen in a dialog; the key fixes the column layout
 * that drawAnswerSheet uses. The copy menu item loads every exam's answers and questions through a
 * chain of one-time listeners and opens TestResultsFragment once all have arrived. Tapping a row
 * opens the chat room for that question, and student, book and test must come from the full
 * constructor or the fragment returns to MainActivity.
 */
package answerkey;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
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

import app.answerkey.QuestionAnalysisFragment;
import app.answers.Book;
import app.answers.Exam;
import app.answers.Question;
import app.binding.Test2Binding;
import app.chat.FireRoom;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.home.UnreadStore;
import com.google.gson.Gson;
import app.media.StorageRefs;
import app.media.ThrottledClickListener;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the row-click callback for ResultViewHolder and the dialog callback for the form
 * picker, so this fragment receives both list taps and dialog buttons.
 */
public class ExamBookFragment extends Fragment implements ResultViewHolder.ResultClickListener, DialogInterface.OnClickListener {

    private static final String TAG = "j";
    /**
     * Preferences file "myPrefs", assigned in onCreateView; holds the per-exam form keys, the
     * cached item map as JSON and the showcase flag.
     */
    SharedPreferences prefs;
    /**
     * Set only by applyFormKey: the number of columns across the sheet, which equals digitCount
     * school-number columns plus one block of optionCount + 1 columns per ten questions, e.g. 4 +
     * 2 × 5 = 14 for form "20" and 5 + 3 × 6 = 23 for form "535".
     */
    private int questionsPerColumn;
    private int optionCount;
    /**
     * Digits of the school number drawn in the leftmost columns, 4 or 5 depending on the form.
     */
    private int digitCount;
    private Student student;
    List items;
    List questions;
    /**
     * The result being shown; its answers list drives both the list rows and the sheet marks, and
     * its examKey names the sheet image and the stored form key.
     */
    TestResult exam;
    Book book;
    Exam test;
    /**
     * Dialog list position last picked; preset from the current form key when the dialog opens and
     * read when Yes is pressed.
     */
    int selectedOption = 0;

    /**
     * Form key such as "20" or "535"; empty until read from preferences, predicted, or chosen in
     * the dialog.
     */
    private String formKey;
    GuideView showcase;

    /**
     * sheetBitmap is the scaled image that is drawn on and displayed; originalBitmap keeps the
     * loaded image without marks so the overlay can be redrawn for another form.
     */
    Bitmap sheetBitmap;
    Bitmap originalBitmap;

    List examList;
    List topics;
    FirebaseDataHelper repository;

    /**
     * Exam key to whether its questions have arrived; every key starts false in answerListener and
     * turns true in questionListener.
     */
    private Map loadedMap;
    /**
     * Question lists and answer lists, each keyed by exam key, filled by questionListener and
     * answerListener respectively.
     */
    HashMap questionsByKey;
    HashMap answersByKey;

    private Test2Binding binding;

    /**
     * Built by updateList; detached from the RecyclerView in onPause and onItemClicked and
     * attached again in onResume.
     */
    private FirebaseRecyclerAdapter adapter;
    private boolean isReview;

    /**
     * Leaves student, book and test null, which onCreateView and onActivityCreated treat as a
     * reason to go back to MainActivity.
     */
    public ExamBookFragment() {
    }

    /**
     * Loads the image stored for this exam and student through Glide as a bitmap; the sheet button
     * appears only once it arrives, so sheetBitmap is set before that button can draw on it. Does
     * nothing without an exam.
     */
    private void loadSheetImage() {
        if (exam == null) {
            return;
        }

        StorageReference fileRef = new StorageRefs(student).tempFileRef(exam.examKey, student.key);

        Glide.with(this)
                .asBitmap()
                .load(fileRef)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        FirebaseCrashlytics.getInstance().log(TAG + ": onResourceReady: " + resource.getByteCount());
                        // Keep the unscaled image so a later form change can redraw from an
                        // unmarked copy.
                        originalBitmap = resource;
                        sheetBitmap=resource;
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        int densityDpi = metrics.densityDpi;
                        // Fills metrics with the default display's size, so widthPixels below is
                        // the screen width.
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // Scale so the image takes 95% of the screen width, e.g. a 2000 px wide
                        // image on a 1080 px screen gives ratio 1026 / 2000 = 0.513 and a width of
                        // 1026 px, with the height scaled by the same ratio.
                        float ratio = 0.95f * metrics.widthPixels / sheetBitmap.getWidth();
                        sheetBitmap = Bitmap.createScaledBitmap(sheetBitmap, (int) (sheetBitmap.getWidth() * ratio), (int) (sheetBitmap.getHeight() * ratio), true);

                        binding.secondFab.show();
                    }
                });
    }

    /**
     * Fetches the curriculum nodes for the book's lesson once, caches them in MainActivity.itemMap
     * and in preferences, then builds the list. The lesson id comes from gradeLessonIds keyed by
     * grade followed by lKey.
     */
    private void loadItems() {
        if (book == null) {
            return;
        }
        repository.listenItemsPack((String) QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                topics = new ArrayList<>();
                // A reply after the fragment is detached only unregisters the listener; nothing is
                // stored and the list is not built.
                if (!isAdded()) {
                    repository.removeListener(dataSnapshot.getRef(), this);
                    return;
                }
                FirebaseCrashlytics.getInstance().log(TAG + " itemListener");

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    CurriculumNode node = postSnapshot.getValue(CurriculumNode.class);
                    // Nodes equal to one already added are kept once.
                    if (!topics.contains(node)) {
                        topics.add(node);
                    }
                }

                String lessonKey = (String) QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey);
                // An unknown lesson or an empty topic list is reported and not cached here, so a
                // later start looks it up again; the list is still built below with whatever
                // topics were read.
                if (TextUtils.isEmpty(lessonKey) || topics.size() <= 0) {
                    FirebaseCrashlytics.getInstance().log("grade: " + book.grade + " lessonKey" + book.lKey);
                    FirebaseCrashlytics.getInstance().recordException(new Exception("itemMap Exception"));
                } else {
                    // Stores a copy so the cache does not share its list object with this
                    // fragment's topics.
                    MainActivity.itemMap.put(lessonKey, new ArrayList<>(topics));
                    String json = new Gson().toJson(MainActivity.itemMap);
                    // The whole map is serialised, so the preferences entry mirrors every lesson
                    // cached so far.
                    prefs.edit().putString("itemMap", json).apply();
                }


                updateList();
                // Removing the listener after the first reply makes this a one-time read.
                repository.removeListener(dataSnapshot.getRef(), this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
    }

    void refresh() {

    }

    /**
     * One-time read of a student's results into examList, stamping each with this student's key
     * and skipping entries equal to one already added.
     */
    ValueEventListener studentListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (!isAdded()) {
                return;
            }
            examList = new ArrayList<>();

            for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                TestResult exam = postSnapshot.getValue(TestResult.class);
                exam.studentKey = student.key;
                if (!examList.contains(exam)) {
                    examList.add(exam);
                }
            }
            repository.removeListener(dataSnapshot.getRef(), this);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }

    };

    /**
     * First step of the analysis chain started from the copy menu item: builds a TestResult per
     * child exam, records its answers, marks it as not yet loaded, and asks for its questions with
     * the shared questionListener.
     */
    ValueEventListener answerListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (!isAdded()) {
                return;
            }
            // All collections are replaced, so results of an earlier run do not count toward the
            // completion check.
            loadedMap = new HashMap();
            examList = new ArrayList<>();
            questionsByKey = new HashMap<String, List>();
            answersByKey = new HashMap<String, List>();

            for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                String key = postSnapshot.getKey();
                TestResult exam = new TestResult(book.lKey, key, student.key, postSnapshot);
                answersByKey.put(postSnapshot.getKey(), exam.answers);
                examList.add(exam);
                // Each exam is registered as false before its questions are requested; with two
                // exams A and B the map is {A:false, B:false} until both replies arrive.
                loadedMap.put(key, false);

                repository.listenQuestions(key, questionListener);
            }

            repository.removeListener(dataSnapshot.getRef(), this);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }

    };

    /**
     * Handles one exam's questions: tags each question with the topics whose key is set true in
     * question.keys, joins their names into topic, wraps it with the exam key and records the
     * list. One listener serves every exam, so loadedMap tells when the last one has arrived.
     */
    ValueEventListener questionListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (!isAdded()) {
                return;
            }
            questions = new ArrayList<>();
            FirebaseCrashlytics.getInstance().log(TAG + ": questionListener");

            for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                Question question = postSnapshot.getValue(Question.class);

                for (CurriculumNode node : ((List<CurriculumNode>) topics)) {
                    // The null check comes first because keys holds Boolean objects and unboxing a
                    // missing entry would throw.
                    if (question.keys.get(node.key) != null && question.keys.get(node.key)) {
                        if (question.items == null) {
                            question.items = new ArrayList<>();
                        }
                        question.items.add(node);

                        // Names are joined with ", ", e.g. topics Fractions then Ratios give
                        // "Fractions, Ratios".
                        if (TextUtils.isEmpty(question.topic)) {
                            question.topic = node.name;
                        } else {
                            question.topic += ", " + node.name;
                        }
                    }
                }

                questions.add(new TestQuestion(dataSnapshot.getKey(), question));
            }

            // Stored under the exam key taken from the snapshot, the same key used in loadedMap.
            questionsByKey.put(dataSnapshot.getKey(), questions);
            loadedMap.put(dataSnapshot.getKey(), true);
            repository.removeListener(dataSnapshot.getRef(), this);

            // all exams have their questions: open the analysis screen
            if (allQuestionsLoaded()) {
                // Example: after A's reply the map is {A:true, B:false} and nothing opens; B's
                // reply makes every value true and the results screen is pushed onto the back
                // stack.
                TestResultsFragment testResultsFragment;
                testResultsFragment = new TestResultsFragment(book, test, student, exam.lessonKey, exam.lessonName);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_scrolling_content, testResultsFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }

    };

    /**
     * Reads a pack of curriculum nodes into a local list without duplicates and unregisters itself
     * by the snapshot key through removeItemsPackListener.
     */
    ValueEventListener itemPackListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            List list = new ArrayList<>();
            if (!isAdded()) {
                return;
            }

            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                CurriculumNode node = postSnapshot.getValue(CurriculumNode.class);
                if (!list.contains(node)) {
                    list.add(node);
                }
            }
            repository.removeItemsPackListener(dataSnapshot.getKey(), itemPackListener);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }

    };

    /**
     * True when every exam in loadedMap has its questions; an empty map also yields true.
     */
    private boolean allQuestionsLoaded() {

        for (Boolean loaded : ((Collection<Boolean>) loadedMap.values())) {
            if (!loaded) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses the form key saved for this exam under "formKey" plus examKey; a missing entry reads as
     * empty, so the key is predicted instead. Either path ends by drawing the sheet.
     */
    private void resolveFormKey() {
        formKey = prefs.getString("formKey" + exam.examKey, "");
        if (TextUtils.isEmpty(formKey)) {
            predictFormKey();
        } else {
            applyFormKey();
        }
    }

    /**
     * Maps the form key to the sheet's column count, option count and digit count, then draws. A
     * key not in the table leaves the three fields as they were.
     */
    private void applyFormKey() {

        Log.w(TAG, "formKey: " + formKey);
        if (formKey.equals("20")) {
            questionsPerColumn = 14;
            optionCount = 4;
            digitCount = 4;
        } else if (formKey.equals("30")) {
            questionsPerColumn = 19;
            optionCount = 4;
            digitCount = 4;
        } else if (formKey.equals("25")) {
            questionsPerColumn = 16;
            optionCount = 5;
            digitCount = 4;
        } else if (formKey.equals("35")) {
            questionsPerColumn = 22;
            optionCount = 5;
            digitCount = 4;
        } else if (formKey.equals("520")) {
            questionsPerColumn = 15;
            optionCount = 4;
            digitCount = 5;
        } else if (formKey.equals("530")) {
            questionsPerColumn = 20;
            optionCount = 4;
            digitCount = 5;
        } else if (formKey.equals("525")) {
            questionsPerColumn = 17;
            optionCount = 5;
            digitCount = 5;
        } else if (formKey.equals("535")) {
            questionsPerColumn = 23;
            optionCount = 5;
            digitCount = 5;
        }

        drawAnswerSheet();
    }

    /**
     * Draws marks over sheetBitmap: a blue circle for each school-number digit, then for each
     * answer a green circle, a white box or a red circle. The sheet is treated as
     * questionsPerColumn columns and 11 rows, the top row left free and rows 1 to 10 holding
     * digits 0 to 9 or ten questions per block.
     */
    private void drawAnswerSheet() {

        int formula = exam.formula;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);


        // Scaling repeats here; on an image already scaled by loadSheetImage the ratio is about 1,
        // and on originalBitmap after a form change it brings the image back to 95% of the screen
        // width.
        float ratio = 0.95f * metrics.widthPixels / sheetBitmap.getWidth();
        sheetBitmap = Bitmap.createScaledBitmap(sheetBitmap, (int) (sheetBitmap.getWidth() * ratio), (int) (sheetBitmap.getHeight() * ratio), true);


        // Marks go straight into sheetBitmap's pixels, which is why a redraw for another form
        // starts from originalBitmap.
        Canvas canvas = new Canvas(sheetBitmap);

        Paint spenBlue = new Paint();
        Paint spenPurple = new Paint();
        Paint spenWhite = new Paint();
        Paint spenGreen = new Paint();
        Paint spenRed = new Paint();

        spenBlue.setStyle(Paint.Style.STROKE);
        // Colours are ARGB; the 88 alpha makes the marks half transparent so the sheet shows
        // beneath them.
        spenBlue.setColor(Color.parseColor("#880000ff"));
        spenBlue.setStrokeWidth(3);

        spenPurple.setStyle(Paint.Style.STROKE);
        spenPurple.setColor(Color.parseColor("#88ff00ff"));
        spenPurple.setStrokeWidth(3);

        spenWhite.setStyle(Paint.Style.STROKE);
        spenWhite.setColor(Color.parseColor("#ffffffff"));
        spenWhite.setStrokeWidth(3);

        spenGreen.setStyle(Paint.Style.STROKE);
        spenGreen.setColor(Color.parseColor("#8800ff00"));
        spenGreen.setStrokeWidth(3);

        spenRed.setStyle(Paint.Style.STROKE);
        spenRed.setColor(Color.parseColor("#88ff0000"));
        spenRed.setStrokeWidth(3);

        int colCount = questionsPerColumn;

        int colNo;
        float colWidth = sheetBitmap.getWidth() / colCount;

        int colW = Math.round(colWidth);

        int colH = sheetBitmap.getHeight();

        // Side padding is a twentieth of a column, at least 3 px; e.g. a 1000 px wide image with
        // 14 columns gives 1000 / 14 = 71 by integer division, padding 3.55 px, and the column
        // width below becomes (1000 − 7.1) / 14 ≈ 70.9 px.
        float paddingleft = colWidth / (20);
        paddingleft = Math.max(3, paddingleft);
        float paddingRight = colWidth / (20);
        paddingRight = Math.max(3, paddingRight);

        colWidth = (sheetBitmap.getWidth() - paddingRight - paddingleft) / colCount;

        // Eleven rows: one top row, then ten matching digits 0 to 9 and ten questions per block.
        float rowHeight = (float) sheetBitmap.getHeight() / 11;


        // Top padding follows the side rule: a twentieth of a row with a 3 px floor.
        float paddingTop = rowHeight / (20);
        paddingTop = Math.max(3, paddingTop);
        float paddingBottom = rowHeight / (20);
        paddingBottom = Math.max(3, paddingTop);

        // school number left-padded with zeros to the form's digit count
        int okulNo = student.schoolid;
        // Example: schoolid 42 gives "0042" on a four-digit form and "00042" on a five-digit form;
        // the loop below reads the first digitCount characters.
        String OKULNO;
        if (okulNo < 10) {
            OKULNO = digitCount == 5 ? "0000" : "000";
            OKULNO = OKULNO + okulNo;
        } else if (okulNo < 100) {
            OKULNO = digitCount == 5 ? "000" : "00";
            OKULNO = OKULNO + okulNo;
        } else if (okulNo < 1000) {
            OKULNO = digitCount == 5 ? "00" : "0";
            OKULNO = OKULNO + okulNo;
        } else if (okulNo < 10000) {
            OKULNO = digitCount == 5 ? "0" : "";
            OKULNO = OKULNO + okulNo;
        } else {
            OKULNO = okulNo + "";
        }

        Log.w(TAG, "BASAMAK: " + digitCount);
        Log.w(TAG, "OKULNO: " + OKULNO);

        // circle each digit of the school number in its own column
        for (int j = 0; j < digitCount; j++) {
            Log.w(TAG, "OKULNO.substring(x, x + 1): " + OKULNO.substring(j, j + 1));
            int isaretli = Integer.valueOf(OKULNO.substring(j, j + 1));
            Log.w(TAG, "isaretli: " + isaretli);
            colNo = j;
            // Digit j sits in column j and its value picks the row below the top row, so digit 0
            // is circled in row 1 and digit 9 in row 10, centred in the cell.
            float x = colNo * colWidth + paddingleft + colWidth / 2;
            float y = ((isaretli * rowHeight) + paddingTop) + rowHeight + rowHeight / 2;
            canvas.drawCircle(x, y, colWidth / 2, spenBlue);
        }

        // mark answers: green for correct, white box for empty, red for wrong
        for (int split = 0; split < (optionCount + 1) % (questionsPerColumn - digitCount); split++) {
            for (int q = 0; q < 10; q++) {
                int qIndex = split * 10 + q;

                if (qIndex >= exam.answers.size()) {
                    break;
                }
                TestAnswer answer = exam.answers.get(qIndex);
                String marked = answer.getMarked();

                int isaretli = answer.getIsaretli();

                // result is tested before marked, so an answer whose result is "D" is circled
                // green whatever marked holds.
                if (answer.result.equals("D")) {
                    // Column of the marked option: for form "20", answer index 13 lies in block 1
                    // at question row 3 (sheet row 4), and with getIsaretli 2 the column is 5 × 1
                    // + 2 + 4 = 11.
                    int x = (optionCount + 1) * split + isaretli + digitCount;
                    canvas.drawCircle(x * colWidth + paddingleft + colWidth / 2, (q * rowHeight) + paddingTop + rowHeight + rowHeight / 2, colWidth / 2, spenGreen);

                } else if (answer.marked.equals("0")) {

                    // An answer whose marked is "0" gets a rounded box spanning its whole block of
                    // optionCount + 1 columns on that question's row.
                    float xL = ((optionCount + 1) * split + digitCount) * colWidth + paddingleft;
                    float yT = q * rowHeight + paddingTop + rowHeight;
                    float xR = ((optionCount + 1) * split + digitCount + optionCount + 1) * colWidth;
                    float yB = (q + 1) * rowHeight + paddingTop + rowHeight;
                    canvas.drawRoundRect(new RectF(xL, yT, xR, yB), colWidth, rowHeight, spenWhite);

                } else if (answer.result.equals("Y")) {
                    int x = (optionCount + 1) * split + isaretli + digitCount;
                    canvas.drawCircle(x * colWidth + paddingleft + colWidth / 2, (q * rowHeight) + paddingTop + rowHeight + rowHeight / 2, colWidth / 2, spenRed);

                }
            }
        }
        // postInvalidate requests a redraw of the view from any thread.
        binding.imageView.setImageBitmap(sheetBitmap);
        binding.imageView.postInvalidate();
    }

    /**
     * Maps a score to a hue from red (0) at minScore to green (120) at maxScore, at full
     * saturation and value. With max 1 and min 0.2, score 0.6 gives 120 − (0.8 − 0.4) × 120 / 0.8
     * = 60, yellow. maxScore must differ from minScore because their difference is the divisor.
     */
    public int scoreToColor(float score, float maxScore, float minScore) {

        float difference= maxScore-minScore;

        float hue =  120;
        hue-=(difference-(score-minScore))*120/difference;

        return Color.HSVToColor(new float[]{hue, 1.0f, 1});
    }

    /**
     * Shows a hint on the analysis button while the "showCaseBookAnalysisButton" flag is missing
     * or true; pressing that button sets it false, so the hint stops appearing. Reads prefs, so it
     * can run only after onCreateView.
     */
    private void showShowcase() {
        boolean showCase = prefs.getBoolean("showCaseBookAnalysisButton", true);

        if (!showCase || binding.firstFab == null) {
            return;
        }

        showcase = new GuideView.Builder(getActivity())
                .setTitle(getString(R.string.help))
                .setContentText(getString(R.string.analysis))
                .setGravity(Gravity.center)
                .setDismissType(DismissType.targetView)
                .setTargetView(binding.firstFab)
                .setContentTextSize(12)
                .setTitleTextSize(14)
                .build();
        showcase.show();
        setBookFocusListener();

    }

    /**
     * Builds the question list for exam.examKey; tying the adapter to this fragment's lifecycle
     * lets FirebaseUI start and stop listening with it. Needs topics set, since each bind matches
     * questions against them.
     */
    private void updateList() {
        FirebaseCrashlytics.getInstance().log(TAG + ": updateList: ");
        if (student == null) {
            FirebaseCrashlytics.getInstance().log(TAG + ": student null");
            return;
        }

        Query postQuery = repository.questionQuery(exam.examKey);
        FirebaseCrashlytics.getInstance().log(TAG + ": postQuery: " + postQuery.getPath().toString());

        FirebaseCrashlytics.getInstance().log(TAG + ": postQuery: " + postQuery.getPath().toString());

        FirebaseRecyclerOptions<Question> options =
                new FirebaseRecyclerOptions.Builder<Question>()
                        .setQuery(postQuery, Question.class)
                        .setLifecycleOwner(this)
                        .build();

        adapter = new FirebaseRecyclerAdapter<Question, AnswerViewHolder>(options) {

            @Override
            public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AnswerViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_exam, parent, false), null);

            }

            @Override
            public void onDataChanged() {
            }

            @Override
            protected void onBindViewHolder(AnswerViewHolder viewHolder, int position, Question item) {
                // Topics are matched once per question object; later binds of the same object
                // reuse its items and topic.
                if (item.items == null) {
                    item.items = new ArrayList<>();
                    for (CurriculumNode node : ((List<CurriculumNode>) topics)) {
                        if (item.keys.get(node.key) != null && item.keys.get(node.key)) {
                            item.items.add(node);
                            if (TextUtils.isEmpty(item.topic)) {
                                item.topic = node.name;
                            } else {
                                item.topic += ", " + node.name;
                            }
                        }
                    }
                }

                viewHolder.statusView.setVisibility(View.GONE);
                viewHolder.countView.setVisibility(View.GONE);
                viewHolder.subtitleView.setVisibility(View.GONE);
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.titleView.setVisibility(TextUtils.isEmpty(item.topic) ? View.GONE : View.VISIBLE);
                // Questions beyond the number of answers get a black placeholder row showing only
                // their number and topic, with no click action.
                if (exam.answers.size() <= position) {
                    viewHolder.countView.setVisibility(View.INVISIBLE);
                    viewHolder.dateView.setText(position + 1 + "");
                    viewHolder.scoreView.setText("");
                    viewHolder.subtitleView.setText("");
                    viewHolder.titleView.setText(item.topic);
                    viewHolder.icon.setVisibility(View.GONE);
                    viewHolder.scoreView.setVisibility(View.VISIBLE);
                    viewHolder.itemView.setOnClickListener(null);
                    viewHolder.container.setBackgroundColor(Color.BLACK);
                    viewHolder.statusView.setVisibility(View.INVISIBLE);
                    return;
                }

                TestAnswer answer = exam.answers.get(position);
                // key holds the zero-based question index.
                viewHolder.key = "" + (answer.no - 1);
                viewHolder.dateView.setText(answer.no + ". Soru");

                if (TextUtils.isEmpty(answer.getMarked())) {
                    viewHolder.scoreView.setText("");
                } else {
                    viewHolder.scoreView.setText(answer.getMarked());
                }

                // count chat approvals newer than the last read time
                if (item.room != null) {
                    // Unread state is stored under test key plus question number, the same id
                    // onItemClicked gives the chat room. Example: lastRead 100 and approval times
                    // 90, 120, 150 give count 2 and last 150.
                    long lastRead = UnreadStore.INSTANCE.getLastRead(test.key + item.no);
                    long last = 0;
                    int count = 0;
                    for (long time : item.room.getApprMap().values()) {
                        if (time > last) {
                            last = time;
                        }
                        if (time > lastRead) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        viewHolder.countView.setVisibility(View.VISIBLE);
                        viewHolder.countView.setText(count + "");
                    } else {
                        viewHolder.countView.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.statusView.setVisibility(View.VISIBLE);

                    // The time label is shown only when some approval time is positive.
                    if (last > 0) {
                        item.room.setTime(viewHolder.statusView, last);
                    } else {
                        viewHolder.statusView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.statusView.setVisibility(View.INVISIBLE);
                    viewHolder.countView.setVisibility(View.INVISIBLE);
                }

                viewHolder.subtitleView.setText(answer.point + "");
                viewHolder.titleView.setText(item.topic);
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.scoreView.setVisibility(View.VISIBLE);

                // Zero or negative points: with a result set, the row turns red and shows the
                // marked option followed by item.getCorrect() in brackets; without a result it is
                // shown black with only the marked option.
                if (answer.point <= 0) {
                    if (!TextUtils.isEmpty(answer.result)) {
                        viewHolder.scoreView.setText(answer.getMarked() + "(" + (item.getCorrect()) + ")");
                        viewHolder.subtitleView.setText(answer.point + "(" + (1) + ")");
                        viewHolder.container.setBackgroundColor(Color.RED);
                        viewHolder.subtitleView.setTextColor(Color.RED);
                    } else {
                        viewHolder.subtitleView.setTextColor(Color.WHITE);
                        viewHolder.subtitleView.setText("(" + 1 + ")");
                        viewHolder.scoreView.setText(answer.getMarked());
                        viewHolder.container.setBackgroundColor(Color.BLACK);
                    }
                } else {
                    viewHolder.subtitleView.setTextColor(Color.BLACK);
                    // Positive points are coloured on a 0.2 to 1 scale: 1 gives green, 0.6 yellow,
                    // 0.2 red.
                    viewHolder.container.setBackgroundColor(scoreToColor(answer.point, 1f, 0.2f));
                }

                // A tap opens this position's chat room through onItemClicked.
                viewHolder.itemView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClicked(position);
                    }
                }));

            }
        };


        binding.recyclerView.setAdapter(adapter);
        FirebaseCrashlytics.getInstance().log(TAG + ": setAdapter");

        showShowcase();
    }

    /**
     * Keeps the hint placed on the analysis button when the button's focus changes.
     */
    private void setBookFocusListener() {
        binding.firstFab.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showcase.updateGuideViewLocation();
            }
        });
    }

    /**
     * Inflates the layout and wires the buttons; the sheet image and its button stay hidden until
     * loadSheetImage has an image. If student, book or test is missing, as after the empty
     * constructor, it starts MainActivity and finishes this activity instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(TAG + ": onCreateView");
        binding = Test2Binding.inflate(getLayoutInflater());

        FrameLayout root = binding.getRoot();

        binding.imageView.setVisibility(View.GONE);
        binding.secondFab.setVisibility(View.GONE);
        binding.secondFab.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet is offered only for graded results, judged by the first answer having
                // a result.
                if (!isAdded()) {
                    return;
                }
                if (TextUtils.isEmpty(exam.answers.get(0).result)) {
                    return;
                }
                // The button toggles between the sheet image and the list; each switch to the
                // image draws with the current form key.
                if (binding.imageView.getVisibility() == View.GONE) {
                    if (sheetBitmap == null) {
                        loadSheetImage();
                    } else {
                        resolveFormKey();
                    }

                    binding.imageView.setVisibility(View.VISIBLE);
                    binding.refreshLayout.setVisibility(View.GONE);
                } else {
                    binding.imageView.setVisibility(View.GONE);
                    binding.refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }));

        RecyclerView recyclerView;
        recyclerView = binding.recyclerView;
        // Item animations are off and divider lines separate the rows.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(null);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        FirebaseCrashlytics.getInstance().log(TAG + ": setLayoutManager");


        if (student == null || book == null || test == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
        } else {
            // repository needs the student, so it is created only on this branch.
            repository = new FirebaseDataHelper(student);
        }


        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });


        binding.firstFab.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the hint flag false so the showcase no longer appears; the results screen
                // is then added over this one on the back stack, so Back returns here.
                requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putBoolean("showCaseBookAnalysisButton", false).apply();

                MainActivity.askReviewCount += 1;

                TestResultsFragment testResultsFragment = new TestResultsFragment(book, test, student, exam
                        .lessonKey, exam.lessonName);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.add(R.id.fragment_scrolling_content, testResultsFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }));


        // prefs is assigned here, before onActivityCreated runs updateList and showShowcase, which
        // read it.
        prefs = requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);


        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFormDialog();
            }
        });


        return root;
    }

    /**
     * Lets the user pick the sheet form. The list order is 20, 30, 25, 35, then the same four with
     * the five-digit suffix, matching the index-to-key table in onClick.
     */
    private void showFormDialog() {

        LinearLayout layout = new LinearLayout(requireActivity());

        layout.setOrientation(LinearLayout.VERTICAL);

        CharSequence items[] = new CharSequence[]{
                getString(R.string._20_sorulu),
                getString(R.string._30_sorulu),
                getString(R.string._25_sorulu),
                getString(R.string._35_sorulu),
                getString(R.string._20_sorulu) + getString(R.string.lgs20_ilk),
                getString(R.string._30_sorulu) + getString(R.string.lgs20_ilk),
                getString(R.string._25_sorulu) + getString(R.string.lgs20_ilk),
                getString(R.string._35_sorulu) + getString(R.string.lgs20_ilk)
        };

        // The current form key preselects its entry; an empty or unknown key preselects the first.
        int multiChoiceItem = 1;
        if (!TextUtils.isEmpty(formKey)) {
            switch (formKey) {
                case "20":
                    multiChoiceItem = 0;
                    break;
                case "30":
                    multiChoiceItem = 1;
                    break;
                case "25":
                    multiChoiceItem = 2;
                    break;
                case "35":
                    multiChoiceItem = 3;
                    break;
                case "520":
                    multiChoiceItem = 4;
                    break;
                case "530":
                    multiChoiceItem = 5;
                    break;
                case "525":
                    multiChoiceItem = 6;
                    break;
                case "535":
                    multiChoiceItem = 7;
                    break;
                default:
                    multiChoiceItem = 0;
                    break;
            }
        } else {
            multiChoiceItem = 0;
        }


        // Preset so pressing Yes without touching the list keeps the preselected form.
        selectedOption = multiChoiceItem;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style
                .RoundShapeAlertDialogWinter);

        alertDialogBuilder.setTitle(getString(R.string.choose_one))
                .setSingleChoiceItems(items, multiChoiceItem, this)
                .setPositiveButton(R.string.yes, this)
                .setNegativeButton(R.string.no, this);

        Dialog alertDialog = alertDialogBuilder.create();

        // Not cancelable, so only Yes or No closes it.
        alertDialog.setCancelable(false);

        if (alertDialog.getContext() != null) {
            alertDialog.show();
        }
    }

    // guess the sheet form from the school number length, the question count and whether option E was marked
    private void predictFormKey() {
        // Example: schoolid 12345 with 28 answers, one marked "e", gives "535"; schoolid 42 with
        // 20 answers and none marked E gives "20".
        if (student.schoolid < 10000) {
            if (exam.answers.size() <= 20) {
                formKey = "20";
                for (TestAnswer data : exam.answers) {
                    if (data.marked.equalsIgnoreCase("E")) {
                        formKey = "25";
                        break;
                    }
                }
            } else {
                formKey = "30";
                for (TestAnswer data : exam.answers) {
                    if (data.marked.equalsIgnoreCase("E")) {
                        formKey = "35";
                        break;
                    }
                }
            }
        } else {

            if (exam.answers.size() <= 20) {
                formKey = "520";

                for (TestAnswer data : exam.answers) {
                    if (data.marked.equalsIgnoreCase("E")) {
                        formKey = "525";
                        break;
                    }
                }
            } else {
                formKey = "530";
                for (TestAnswer data : exam.answers) {
                    if (data.marked.equalsIgnoreCase("E")) {
                        formKey = "535";
                        break;
                    }
                }
            }
        }

        FirebaseCrashlytics.getInstance().log("predicted formKey: " + formKey);

        applyFormKey();
    }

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


            // The choice is saved per exam, so resolveFormKey uses it on later visits instead of
            // predicting.
            prefs.edit().putString("formKey" + exam.examKey, formKey).apply();
            FirebaseCrashlytics.getInstance().log("selected formKey: " + formKey);
            // Starting again from the unmarked bitmap stops the new marks from being drawn over
            // the ones for the old form. Before the sheet has loaded there is nothing to redraw;
            // the stored form is drawn once the sheet is shown.
            if (originalBitmap != null) {
                sheetBitmap = originalBitmap;
                applyFormKey();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the flag off, the menu declared in onCreateOptionsMenu is not shown for this
        // fragment.
        setHasOptionsMenu(false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_book, menu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Same guard as onCreateView; returning here keeps the loads below from touching null
        // fields.
        super.onActivityCreated(savedInstanceState);

        if (student == null || book == null || test == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
            return;
        }

        // Starts fetching the sheet image now, so its button can appear while the list loads.
        loadSheetImage();

        // Topics come from the shared cache when this lesson is already there; otherwise loadItems
        // fetches them and builds the list itself.
        if (MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(book.grade +
                book.lKey)) == null) {
            loadItems();
        } else {
            // A copy, so this fragment's list stays separate from the cached one.
            topics = new ArrayList((Collection) MainActivity.itemMap.get(QuestionAnalysisFragment
                    .gradeLessonIds.get(book.grade + book.lKey)));
            updateList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.copy:
                // The analysis chain tags questions with topics, so it waits until they are
                // loaded.
                if (topics == null) {
                    return false;
                }
                MainActivity.askReviewCount += 1;
                repository.listenStudentAnswers(answerListener);

                return true;

            default:
                // Every other item is reported as handled too.
                return true;

        }
    }

    @Override
    public void onDestroy() {
        // Restores the action bar for the exams screen: title, book name as subtitle, and cleared
        // display options.
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.exams);
        actionBar.setSubtitle(book != null ? book.name : "");
        actionBar.setDisplayOptions(0);

        if (showcase != null && showcase.isShowing()) {
            showcase.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Main constructor; student, book and test must be non-null or the fragment leaves for
     * MainActivity. questions is indexed by list position in onItemClicked.
     */
    public ExamBookFragment(Student student, Book book, Exam test, TestResult exam, List questions, List items, boolean isReview) {
        this.exam = exam;
        this.questions = questions;
        this.items = items;
        this.student = student;
        this.isReview = isReview;
        this.book = book;
        this.test = test;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to MainActivity, so this fragment works only inside it.
        androidx.appcompat.app.AppCompatActivity activity = (MainActivity) getActivity();

        if (exam != null) {
            activity.getSupportActionBar().setSubtitle(exam.examName);
        }
        activity.getSupportActionBar().setTitle(getString(R.string.answers));

        if (adapter != null) {
            // Reattaches the adapter that onPause or onItemClicked detached.
            binding.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which puts the adapter back.
        binding.recyclerView.setAdapter(null);
    }

    @Override
    public void onItemClicked(final int position) {
        FirebaseCrashlytics.getInstance().log(TAG + ": onItemClicked:" + position);
        FireRoom room = new FireRoom();
        room.setId(test.key + ((TestQuestion) questions.get(position)).no);
        room.setQNo(((TestQuestion) questions.get(position)).no + "");
        room.setExamKey(book.key);
        room.setBook(true);
        room.setTestKey(test.key);

        if (((TestQuestion) questions.get(position)).room != null) {
            room.setChatsMap(((TestQuestion) questions.get(position)).room.getChatsMap());
            room.setApprMap(((TestQuestion) questions.get(position)).room.getApprMap());
            room.setLastDate(((TestQuestion) questions.get(position)).room.getLastDate());
            room.setImageBadge(((TestQuestion) questions.get(position)).room.getImageBadge());
            room.setSubtitle(((TestQuestion) questions.get(position)).room.getSubtitle());
        }

        Intent intent = new Intent(getActivity(), ChatRoomActivity.class);


        MainActivity.askReviewCount += 1;
        intent.putExtra("fireRoom", room);
        intent.putExtra("to", student.key);
        intent.putExtra("qKey", room.getId());
        intent.putExtra("eKey", book.key);
        intent.putExtra("eName", "book: " + book.name + " / " + test.name);
        intent.putExtra("schoolKey", student.schoolkey);
        intent.putExtra("schoolYear", MainActivity.currentYear);
        intent.putExtra("studentName", student.name);
        intent.putExtra("studentKey", student.key);

        getActivity().startActivity(intent);

        // The list stays detached while the chat is open and is reattached by onResume on return.
        binding.recyclerView.setAdapter(null);
    }
}
