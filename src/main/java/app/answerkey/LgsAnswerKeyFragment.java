/*
 * Drives entry and review of one student's answers for each lesson of an exam. onViewCreated
 * starts loadAnswerKeys, whose per-lesson replies land in onSnapshot; once every lesson has
 * replied, the screen either opens LgsReviewFragment (all lessons saved) or builds drafts and
 * continues through loadItems, loadQuestions and updateBookletBar to populateTopics, which picks
 * showResults or showForm. Submitting runs createSubmitButton, confirmSubmit and submitAnswers,
 * and may go on to computeResults, initModel and calculateScore before the result is stored. These
 * steps share lessonKey, booklet, answers, alreadyAnswered, questionMap, items and markedAnswers,
 * so each step assumes the ones before it have filled those fields.
 */
package app.answerkey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.ml.modeldownloader.CustomModel;
import com.google.firebase.ml.modeldownloader.CustomModelDownloadConditions;
import com.google.firebase.ml.modeldownloader.DownloadType;
import com.google.firebase.ml.modeldownloader.FirebaseModelDownloader;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import app.answers.Answer;
import com.sysalio.pekiyi.models.CurriculumNode;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.ExamResult;
import com.sysalio.pekiyi.models.Question;
import com.sysalio.pekiyi.models.Student;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.google.gson.Gson;
import answerkey.SharedBooksFragment;

import app.binding.MainContentBinding;
import app.media.DateFormatter;
import app.media.ThrottledClickListener;

import org.tensorflow.lite.Interpreter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for entering and reviewing a student's marks per lesson and booklet. Saved answers,
 * question lists and curriculum items load asynchronously, and each callback checks whether
 * everything it needs has arrived before moving on.
 */
public class LgsAnswerKeyFragment extends Fragment implements FirebaseHelper.SnapshotCallback, ReviewAdapter.ReviewViewHolder.ItemListener {
    /**
     * Used for every Log call here and as the Crashlytics breadcrumb text written in onCreateView.
     */
    static final String TAG = "f";
    /**
     * The starting value is the same key the button5 toggle selects, and onSnapshot resets to it
     * before loading items.
     */
    String lessonKey = "-Kkk-bPGKdoRghCu0Qef";
    /**
     * Replaced by updateList each time results are shown; onItemClicked forwards to it, so it is
     * null until showResults has reached updateList once.
     */
    private ReviewAdapter adapter;

    /**
     * Opened on "myPrefs" in onCreateView; holds the column flags read by buildTable and one
     * answer draft per exam, student and lesson.
     */
    private SharedPreferences prefs;
    /**
     * One editor shared by saveAnswers and the header click handlers; each of them calls apply
     * after its own puts.
     */
    SharedPreferences.Editor editor;

    /**
     * Loaded from prefs in buildTable, and the E header click stores false for it; nothing else in
     * this class reads it.
     */
    boolean showCaseE;

    /**
     * The list shown for lessonKey and booklet, copied by populateTopics from questionMap; the
     * lesson toggle sets it to null while a new lesson loads.
     */
    private List<Question> questions;
    /**
     * Maps lesson key plus booklet letter, such as key + "C", to that booklet's question list. It
     * stays null until loadQuestions first runs, and the question listeners add entries as lists
     * arrive.
     */
    Map questionMap;
    /**
     * "A" to "D". toggleGroup1 sets it, or updateBookletBar sets it from the result once a booklet
     * is recorded. computeResults scores every lesson against this single letter.
     */
    private String booklet = "A";
    boolean loading = false;
    /**
     * Only onSnapshot changes it, and only to false, so a single lesson without saved answers
     * keeps the review screen from opening for the life of this fragment.
     */
    boolean allAnswered = true;
    /**
     * Used as a divisor in calculateScore. When a lesson's scale equals its question count, every
     * 3 wrong answers cancel one correct answer.
     */
    int wrongPenalty = 3;
    /**
     * Its key forms part of every draft key, and its name labels the entries that showResults and
     * showForm add.
     */
    Student student;

    /**
     * Lesson key to answers in question order: the saved answers from onSnapshot, a draft built
     * there from prefs or "0"s, or the list submitAnswers has just saved.
     */
    private Map<String, List<Answer>> answers;
    /**
     * Lesson key to Boolean, true once the lesson has saved answers. A key that is missing means
     * onSnapshot has not reported that lesson yet.
     */
    HashMap alreadyAnswered;
    /**
     * Handed to ShowResultFragment and LgsReviewFragment; submitAnswers, computeResults and
     * calculateScore write into it before it is stored.
     */
    private ExamResult result;
    FirebaseHelper repository;

    /**
     * Loaded from prefs on every buildTable call. E, D and C hide as a cascade, so each flag
     * matters only while the ones above it are off.
     */
    boolean showE;
    boolean showD;
    boolean showC;
    /**
     * The current lesson's curriculum nodes, either copied from MainActivity.itemMap or read fresh
     * by loadItems; populateTopics links them to questions.
     */
    List<CurriculumNode> items;
    Exam exam;
    boolean refreshing;
    /**
     * One entry per question of the current booklet: "A" to "E" for a mark, "0" for a cleared
     * choice, and "" for a position padded in by showForm.
     */
    String[] markedAnswers;
    /**
     * Inflated in onCreateView; every view in this class is reached through it.
     */
    private MainContentBinding binding;
    Bitmap image;
    /**
     * Null until initModel builds an interpreter. If loading the native library fails it stays
     * null, and each later computeResults call then starts the download path again.
     */
    Interpreter model;
    /**
     * Recreated on every buildTable call, so the field only refers to the header of the latest
     * table.
     */
    TextView eChoiceHeader;


    /**
     * The result is tied to this student here, so result must not be null. The no-argument
     * constructor leaves student, exam and result null.
     */
    public LgsAnswerKeyFragment(Student student, Exam exam, ExamResult result){
        this.exam = exam;
        this.student = student;
        this.result = result;
        // Set here so that showResults and showForm can read result.student.name when they label
        // entries.
        this.result.student = student;
    }

    public LgsAnswerKeyFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment adds no items to the action bar menu.
        setHasOptionsMenu(false);
        // Without an exam there is no title to set. onCreateView then sends the user back to
        // MainActivity.
        if(exam==null){
            return;
        }
        // The cast requires the host activity to be MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        // The title is the exam name and the subtitle is its date as DateFormatter formats it.
        activity.getSupportActionBar().setTitle(exam.name);
        activity.getSupportActionBar().setSubtitle(DateFormatter.formatDate(exam.date));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is not attached to container; the fragment manager attaches the returned view
        // itself.
        binding = MainContentBinding.inflate(getLayoutInflater());
        FrameLayout rootView = binding.getRoot();
        FirebaseCrashlytics.getInstance().log(TAG);
        // The no-argument constructor leaves student and exam null, which is what happens when
        // the system recreates the fragment. Instead of showing an empty screen, MainActivity is
        // restarted with fragment 0 and this activity is finished.
        if(student==null || exam == null){
            Intent intent;
            intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment",0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TOP reuses an existing MainActivity instance in the task and removes the
            // activities above it.
            startActivity(intent);
            requireActivity().finish();
            return rootView;
        }
        // Created only after the null check, so every path that reaches loadAnswerKeys has a
        // repository and prefs.
        repository = new FirebaseHelper();
        prefs = requireActivity().getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
        editor = prefs.edit();
        DividerItemDecoration itemDecor = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(itemDecor);
        setupRecycler(binding.recyclerView);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The 10-pixel threshold in each direction keeps small scroll steps from toggling
                // fab3. Each call runs only when fab3's shown state calls for it.
                if(dy > 10 ){
                    if(binding.fab3.isShown()){
                        // Hiding on a downward scroll keeps the floating button off the rows being
                        // read.
                        binding.fab3.hide();
                    }
                }
                if (dy < -10) {
                    if(!binding.fab3.isShown()){
                        binding.fab3.show();
                    }
                }
                // At the top of the list, fab3.show() runs whatever the scroll direction.
                boolean canScrollUp = recyclerView.canScrollVertically(-1);

                if(!canScrollUp) {
                    binding.fab3.show();
                }


            }
        });
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.w(TAG, "handleOnBackPressed: " + refreshing);
                // Back first closes the image overlay and drops its bitmap. Only when the overlay
                // is not visible does back go further.
                if(binding.contentFrame.getVisibility() == View.VISIBLE){
                    binding.contentFrame.setVisibility(View.GONE);
                    // Clears only the view; the image field keeps the last bitmap until the next
                    // onImageClicked.
                    binding.touchImage.setImageBitmap(null);
                    binding.fab3.show();
                }else
                requireActivity().getSupportFragmentManager().popBackStack();

            }
        });
        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Repeats the redirect from onCreateView, because onViewCreated is still called after it
        // and nothing below can run without student and exam.
        if(student==null || exam == null){
            Intent intent;
            intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment",0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
            return;
        }
        if (exam != null) {
            // Any grade other than 8 relabels button8.
            if (exam.grade != 8) {
                // Only the label changes; button8 still selects the same lessonKey.
                binding.button8.setText("Sosyal");
            }
        }
        binding.fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the results screen over this one with the current student, exam, result
                // and answers map.
                ShowResultFragment resultFragment = new ShowResultFragment(student, exam, result, answers);
                // Counts every opening of the result screen from here.
                MainActivity.askReviewCount += 1;
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                // add rather than replace leaves this fragment and its view in place underneath,
                // so back returns here without reloading anything.
                transaction.add(R.id.frame_container, resultFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack("FragmentShowLGSImage");
                // Commits even after the activity has saved its state; in that case the
                // transaction is not part of the saved state.
                transaction.commitAllowingStateLoss();
            }
        });
        // Lesson selector: picking a lesson swaps lessonKey and then reloads the items and view
        // for that lesson.
        binding.toggleGroup2.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(@NonNull MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // Unchecking a button also calls this listener; only the newly checked button does
                // any work.
                if(isChecked){
                    // Cleared so that no list from the previously selected lesson is shown while
                    // the new one loads.
                    questions=null;
                    // Each button stands for one fixed lesson key. An id not listed here leaves
                    // lessonKey unchanged.
                    if(checkedId==R.id.button5){
                        lessonKey = "-Kkk-bPGKdoRghCu0Qef";
                    }else if(checkedId==R.id.button8){
                        lessonKey = "-KgT0b5TUKdMUVA060Gd";
                    }else if(checkedId==R.id.button10){
                        lessonKey = "-Kjqdeof2BcJ4SPvY6NL";
                    }else if(checkedId==R.id.button7){
                        lessonKey = "-KuuchLq2MTNAqJSD6uq";
                    }else if (checkedId==R.id.button9) {
                        lessonKey = "-KgKUPck1n8NnCkhUye6";
                    }else if (checkedId==R.id.button6) {
                        lessonKey = "-KXUh6rZ1AjX6qeCStLu";
                    }
                    // Items are cached per pack in MainActivity.itemMap. The pack key comes from
                    // QuestionAnalysisFragment.gradeLessonIds keyed by grade followed by lessonKey, e.g. 8 +
                    // "-Kkk-bPGKdoRghCu0Qef". A cache miss loads the items from the database.
                    if(MainActivity.itemMap.get( QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey) )==null)
                        loadItems();
                    else{
                        // Works on a copy, so later changes to items leave the cached list
                        // untouched.
                        items = new ArrayList<>((Collection<CurriculumNode>) MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey)));
                        // loadQuestions asks for every lesson at once, so once the first full load
                        // is done, switching lessons only rebuilds the booklet bar.
                        if(!allQuestionsLoaded()){
                            loadQuestions();
                        }else updateBookletBar();
                    }

                }
            }
        });

        binding.toggleGroup1.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(@NonNull MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // Only the booklet that was just checked triggers a rebuild; the one unchecked at
                // the same time is ignored.
                if(isChecked){
                    if (checkedId == R.id.button1) {
                        booklet = "A";
                    } else if (checkedId == R.id.button2) {
                        booklet = "B";
                    } else if (checkedId == R.id.button3) {
                        booklet = "C";
                    } else if (checkedId == R.id.button4) {
                        booklet = "D";
                    }
                    // Changing the booklet rebuilds the topic table from that booklet's question
                    // list.
                    populateTopics();
                }
            }
        });

        // Starts the whole chain; items and questions are not requested until onSnapshot has heard
        // from every lesson.
        loadAnswerKeys();

    }

    /**
     * True once every lesson in exam.lessons has an entry in answers. An empty list counts,
     * since onSnapshot stores a list for every lesson it receives.
     */
    private boolean allAnswersReceived() {
        boolean result=true;
        Log.w(TAG, "answersOk(): " + answers.size());
        // An exam with an empty lesson list returns true at once.
        for(String key: exam.lessons){
            if(answers.get(key)==null){
                return false;
            }
        }
        return result;
    }

    /**
     * Assumes exactly five choices. Every choice except index is unchecked and drawn in the plain
     * style.
     */
    private void highlightChoice(RadioButton[] choices, int index)
    {
        // The chosen button is only restyled here. A RadioButton checks itself when clicked, and
        // because these five share no RadioGroup the loop unchecks the other four.
        for(int i = 0; i<5; i++) {
            if (i == index) {
                choices[i].setBackground(getResources().getDrawable(R.drawable.edit_text_shape_green));
                choices[i].setTextColor(getResources().getColor(R.color.positiveButtonText));
            } else {
                choices[i].setChecked(false);
                choices[i].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
                choices[i].setTextColor(getResources().getColor(R.color.textColor));
            }
        }
    }

    //requests the saved answers of every lesson; they arrive in onSnapshot
    private void loadAnswerKeys() {
            //build a map for already answered keys
            alreadyAnswered = new HashMap();
            //build the answers while you are at it in a map
            answers = new HashMap<String, List<Answer>>();
            // Both maps are created before any request goes out, so the first onSnapshot reply
            // always has a map to write into.
            for (String key: exam.lessons
                 ) {
                // One request per lesson. Each reply arrives in onSnapshot with that lesson's key.
                repository.fetchLessonAnswers(student, exam.key, key, this);
            }
    }

    /**
     * Reads the curriculum items of the pack for the current grade and lessonKey once, then goes
     * on to the questions.
     */
    private void loadItems() {
        loading = false;
        // Clears the previous lesson's table right away, so the old form is not shown while items
        // load.
        binding.linearLayout3.removeAllViews();
        Log.w(TAG, "getItems()");
        //fetch items
        if (exam != null)
        repository.listenItemsPack((String) QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Reset before the isAdded check, so a detached fragment still ends up with an
                // empty list.
                items = new ArrayList<>();
                // A reply that arrives after the fragment has left its activity only removes the
                // listener, because the steps below use requireActivity and views.
                if(!isAdded()) {
                    repository.removeListener(dataSnapshot.getRef(), this);
                    return;
                }
                FirebaseCrashlytics.getInstance().log(TAG + " itemListener");
                for (DataSnapshot ds : dataSnapshot.getChildren()
                ) {
                    // Each child snapshot becomes one CurriculumNode, kept in the order the
                    // children arrive.
                    CurriculumNode item = ds.getValue(CurriculumNode.class);
                    // Duplicates, as decided by CurriculumNode equality, are kept out.
                    if (!items.contains(item)) {
                        items.add(item);
                    }


                }
                String packKey = (String) QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey);
                // Only a non-empty pack with a known key is cached. The whole itemMap is written
                // to prefs as JSON under "itemMap". An empty pack is only reported to Crashlytics.
                if(!TextUtils.isEmpty(packKey) && items.size()>0)
                {
                    // The cache gets its own copy, so later changes to items do not reach it.
                    MainActivity.itemMap.put(packKey, new ArrayList<>(items));

                    // Serialises the whole cache, not just this pack, and replaces the stored
                    // "itemMap" string each time.
                    Gson converter = new Gson();
                    String json = converter.toJson(MainActivity.itemMap);

                    SharedPreferences prefs = requireActivity().getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
                    prefs.edit().putString("itemMap", json).apply();
                } else {
                    FirebaseCrashlytics.getInstance().log("grade: "+exam.grade +" lessonKey" + lessonKey );
                    FirebaseCrashlytics.getInstance().recordException(new Exception("itemMap Exception"));
                }
                // The question lists of all four booklets must be present before the booklet bar
                // can be built.
                if(!allQuestionsLoaded()){
                    loadQuestions();
                }else updateBookletBar();
                // The listener is removed after its first delivery, so this works as a single
                // read.
                repository.removeListener(dataSnapshot.getRef(), this);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });


    }

    /**
     * Starts with an empty questionMap. Only booklet A is requested here, because
     * LessonQuestionListener asks for B, C and D after A arrives. Those booklets take answers and
     * keys from A.
     */
    private void loadQuestions() {
        // A new map drops lists from any earlier load, so allQuestionsLoaded stays false until
        // every booklet of every lesson has arrived again.
        questionMap = new HashMap();
        for(String key: exam.lessons) {
            // Every lesson is requested, not just lessonKey, because computeResults scores all
            // lessons.
            repository.listenDenemeQuestions(student, exam.key, key, "A", new LessonQuestionListener(this, key));
        }
        FirebaseCrashlytics.getInstance().log("getQuestions()");
    }

    /**
     * True as soon as one question in the current list has a non-empty topic; buildTable uses this
     * to decide whether the topic cells and the results title are added.
     */
    private boolean hasTopics() {
        boolean result = false;
        for (Question question : questions
        ) {
            if(!TextUtils.isEmpty(question.topic))
                return true;
        }
        return result;
    }

    /**
     * result.r holds a (correct, wrong) pair per lesson in exam.lessons order, as computeResults
     * builds it. The fixed indexes here therefore depend on that order matching the keys named on
     * each line.
     */
    private void calculateScore(ExamResult examResult) {
        Log.w(TAG, "hesapla");
        // Net = correct − wrong / wrongPenalty / qCount × scale. For example, 15 correct and 3
        // wrong out of 20 with scale 20 gives 15 − 3/3/20×20 = 14.
        float tr = examResult.r.get(0) - (float)examResult.r.get(1)/wrongPenalty/exam.qCount.get("-Kkk-bPGKdoRghCu0Qef")*20;
        // The same formula with scale 20. For example, 12 correct and 6 wrong out of 20 gives 12 −
        // 6/3/20×20 = 10.
        float mat = examResult.r.get(8) - (float)examResult.r.get(9)/wrongPenalty/exam.qCount.get("-KgKUPck1n8NnCkhUye6")*20;
        float fen = examResult.r.get(10) - (float)examResult.r.get(11)/wrongPenalty/exam.qCount.get("-KXUh6rZ1AjX6qeCStLu")*20;
        // Scale 10. For example, 8 correct and 3 wrong out of 10 gives 8 − 3/3/10×10 = 7.
        float ink = examResult.r.get(2) - (float)examResult.r.get(3)/wrongPenalty/exam.qCount.get("-KgT0b5TUKdMUVA060Gd")*10;
        float en = examResult.r.get(6) - (float)examResult.r.get(7)/wrongPenalty/exam.qCount.get("-KuuchLq2MTNAqJSD6uq")*10;
        float din = examResult.r.get(4) - (float)examResult.r.get(5)/wrongPenalty/exam.qCount.get("-Kjqdeof2BcJ4SPvY6NL")*10;
        // With no wrong answers and a question count of 0, the division is 0/0 and gives NaN. The
        // score then counts as 0.
        tr = Float.isNaN(tr) ? 0 : tr;
        mat = Float.isNaN(mat) ? 0 : mat;
        fen = Float.isNaN(fen) ? 0 : fen;
        ink = Float.isNaN(ink) ? 0 : ink;
        en = Float.isNaN(en) ? 0 : en;
        din = Float.isNaN(din) ? 0 : din;

        // the model expects the lesson scores in this order
        float [] input = new float[] { tr,mat,fen,din,ink,en };
        // Room for exactly one native-order float, the model's single output.
        ByteBuffer outputBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        // Without an interpreter, p keeps whatever value it had, and the result is still saved
        // below.
        if(model!=null){
            model.run(input, outputBuffer);
            // asFloatBuffer starts at the byte buffer's current position, so the buffer is rewound
            // first to read the float the model wrote at offset 0.
            outputBuffer.rewind();
            float output = outputBuffer.asFloatBuffer().get(0);
            // Keeps the score within 100 to 500. Any output of 499 or more becomes 500.
            if(output>=499) output = 500;
            if(output < 100) output = 100;
            // p holds the clamped output. For example, 512.3 becomes 500 and 87 becomes 100.
            examResult.p = output;
        }

        // Runs whether or not a score was produced. Both callers pass the result field, so
        // examResult and result are the same object here.
        repository.addNewLgsResult(student, exam, result);
    }
    //shows the booklet bar once the questions of all booklets are loaded
    void updateBookletBar() {
        if(!isAdded()) return;
        Log.w(TAG, "initKitapcikBar: " + result.getK(lessonKey));
        // Everything starts hidden, and each branch below shows only what applies to this lesson.
        binding.linearLayout1.setVisibility(View.GONE);
        binding.button1.setVisibility(View.GONE);
        binding.button2.setVisibility(View.GONE);
        binding.button3.setVisibility(View.GONE);
        binding.button4.setVisibility(View.GONE);
        // Once a booklet is recorded for this lesson it is fixed and shown as text. Otherwise a
        // button is offered for every booklet that has questions.
        if (result.getK(lessonKey) > 0) {
            // The recorded letter is both shown and copied into booklet, so topics and scoring use
            // it from now on.
            binding.textView.setText(getString(R.string.cap) + ": " + result.getKitapcik(lessonKey));
            binding.linearLayout1.setVisibility(View.VISIBLE);
            booklet = result.getKitapcik(lessonKey);
        } else {
            // Callers reach this only after allQuestionsLoaded(), so the B, C and D lists exist.
            // An empty list means that booklet is not offered.
            if (((List)questionMap.get(lessonKey + "B")).size() > 0) {
                Log.w(TAG, "qMap.get(lessonKey+\"B\").size(): " + ((List)questionMap.get(lessonKey + "B")).size());
                binding.linearLayout1.setVisibility(View.VISIBLE);
                binding.textView.setText(getString(R.string.cap));
                // button1 (booklet A) appears with whichever of B, C and D has questions; when
                // none has any, the whole bar stays hidden.
                binding.button1.setVisibility(View.VISIBLE);
                binding.button2.setVisibility(View.VISIBLE);
            }
            if (((List)questionMap.get(lessonKey + "C")).size() > 0) {
                Log.w(TAG, "qMap.get(lessonKey+\"C\").size(): " + ((List)questionMap.get(lessonKey + "C")).size());
                binding.linearLayout1.setVisibility(View.VISIBLE);
                binding.textView.setText(getString(R.string.cap));
                binding.button1.setVisibility(View.VISIBLE);
                binding.button3.setVisibility(View.VISIBLE);
            }
            if (((List)questionMap.get(lessonKey + "D")).size() > 0) {
                Log.w(TAG, "qMap.get(lessonKey+\"D\").size(): " + ((List)questionMap.get(lessonKey + "D")).size());
                binding.linearLayout1.setVisibility(View.VISIBLE);
                binding.textView.setText(getString(R.string.cap));
                binding.button1.setVisibility(View.VISIBLE);
                binding.button4.setVisibility(View.VISIBLE);
            }
        }
        // Rebuilds the topic table for whatever booklet was just chosen or fixed.
        populateTopics();
    }


    /**
     * DownloadType.LOCAL_MODEL uses a copy already on the device when there is one. Without a
     * model (the download failed) the result is still computed and stored, unscored.
     */
    private void initModel(ExamResult examResult) {
        Log.d(TAG, "initModel()");
        CustomModelDownloadConditions conditions = new CustomModelDownloadConditions.Builder()
                .build();
        // getModel runs asynchronously; scoring continues in whichever of the two listeners fires.
        FirebaseModelDownloader.getInstance()
                .getModel(getString(R.string.customModel), DownloadType.LOCAL_MODEL, conditions)
                .addOnSuccessListener(new OnSuccessListener<CustomModel>() {
                    @Override
                    public void onSuccess(CustomModel model) {
                        // If the fragment is no longer added, the result is neither scored nor
                        // saved from here.
                        if(!isAdded()) return;
                        // The CustomModel object contains the local path of the model file,
                        // which you can use to instantiate a TensorFlow Lite interpreter.
                        File modelFile = model.getFile();
                        if (modelFile != null) {
                            //the native library may be unavailable
                            try {
                                // Stored in the field, so later computeResults calls score
                                // directly without downloading again.
                                LgsAnswerKeyFragment.this.model = new Interpreter(modelFile);
                            } catch (UnsatisfiedLinkError e){
                                Toast.makeText(requireActivity(), "Puan hesaplama yapılamadı.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs even when the interpreter could not be built; calculateScore then
                        // skips the model and only saves.
                        calculateScore(examResult);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if(!isAdded()) return;
                        // A failed download still saves the result, without a score.
                        calculateScore(examResult);
                    }
                });
    }

    /**
     * Attaches curriculum items and topic names to the current booklet's questions, then shows
     * either the saved results or the answer form.
     */
    private void populateTopics() {
        // The old table is removed even when the checks below then show nothing.
        binding.linearLayout3.removeAllViews();
        // Nothing happens until the list for lessonKey plus booklet (e.g. key + "B") has arrived.
        if(questionMap == null || (questionMap !=null && questionMap.get(lessonKey+booklet)==null)){
            return;
        }
        // The list is new, but the Question objects are the ones held in questionMap. Items and
        // topics added below stay on them across calls.
        questions = new ArrayList<>((List<Question>) questionMap.get(lessonKey+booklet));

        for (Question question : questions
        ) {

                // Booklet A questions are linked to items through their own keys.
                if (booklet.equals("A")) {
                    for (CurriculumNode n : items) {
                        // A node belongs to a question when question.keys maps the node's key to
                        // true. Topic names are joined with ", ", and a name the topic already
                        // contains is skipped.
                        if (question.keys.get(n.key)!=null && question.keys.get(n.key)) {
                            if (question.items == null)
                                question.items = new ArrayList<>();
                            question.items.add(n);
                            if (TextUtils.isEmpty(question.topic)) {
                                question.topic = n.name;
                            } else {
                                // contains is a substring test. For nodes named "X", "Y" and "X"
                                // the topic becomes "X, Y", and a name that occurs inside an
                                // earlier name is also skipped.
                                if (!question.topic.contains(n.name))
                                    question.topic += ", " + n.name;
                            }
                        }
                    }
                }
                else {
                    // question.A is the 1-based position of the same question in booklet A, so A =
                    // 3 reads index 2. A value of 0 or a position beyond A's list keeps the
                    // question's own cor and keys.
                    if(question.A != 0 && questionMap.get(lessonKey+"A")!=null && ((List)questionMap.get(lessonKey+"A")).size() > (question.A - 1)) {
                        // cor and keys come from booklet A, so both the answer key and the
                        // curriculum links of other booklets follow booklet A.
                        question.cor = ((Question) ((List)questionMap.get(lessonKey + "A")).get(question.A - 1)).cor;
                        // This assigns the same map object that booklet A's question holds, not a
                        // copy.
                        question.keys = ((Question) ((List)questionMap.get(lessonKey + "A")).get(question.A - 1)).keys;
                        }
                    // A question with no keys, neither its own nor taken from A, gets no items and
                    // no topic.
                    if(question.keys!=null)
                        for (CurriculumNode n : items) {
                            if (question.keys.get(n.key)!=null && question.keys.get(n.key)) {
                                if (question.items == null)
                                    question.items = new ArrayList<>();
                                question.items.add(n);
                                if (TextUtils.isEmpty(question.topic)) {
                                    question.topic = n.name;
                                } else {
                                    if (!question.topic.contains(n.name))
                                        question.topic += ", " + n.name;
                                }

                            }
                        }

                }



        }
        // A lesson with no entry in alreadyAnswered has not reported back from onSnapshot yet, so
        // neither view is shown.
        if(alreadyAnswered.get(lessonKey)!=null){
            // The stored value is a Boolean from onSnapshot or submitAnswers, unboxed by this
            // cast.
            if((boolean)alreadyAnswered.get(lessonKey)){
                showResults();
            }else{
                showForm();
            }
        }
    }

    /**
     * True only when the A, B, C and D lists of every lesson are in questionMap. A null map means
     * loading has not started.
     */
    final boolean allQuestionsLoaded(){
        boolean result = true;
        if(questionMap == null) {
            result = false;
            return result;
        }
                // With two lessons this checks eight keys, from key1 + "A" to key2 + "D".
                String[] booklets = new String[] {
                    "A","B","C","D"
                };
                for(String letter: booklets){
                    for(String key:exam.lessons){
                        if(questionMap.get(key+letter)==null)
                        {
                            result=false;
                            // The break only leaves the inner loop, but result stays false.
                            break;
                        }
                    }
                }
         return result;
    }

    /**
     * Builds 1-based Answer entries from markedAnswers and saves them, then shows the results.
     */
    private void submitAnswers() {
        if(!isAdded()) return;
        List<Answer> list = new ArrayList<Answer>();
        // The loop runs over questions, so markedAnswers must be at least that long; showForm pads
        // it to match.
        for (int i = 0, questionCount = questions.size(); i < questionCount; i++) {
            // Only an empty entry blocks submission, and the message names the 1-based question. A
            // cleared choice ("0") passes and is saved as unanswered.
            if(TextUtils.isEmpty(markedAnswers[i])){
                Toast.makeText(getActivity(), String.format(getString(R.string.msgNeedAnsw),  (i + 1) + ""),Toast.LENGTH_SHORT).show();
                return;
            }
            // Answer numbers start at 1, so the first question is Answer(1).
            Answer answer = new Answer(i+1);
            answer.setMarked(markedAnswers[i]);
            list.add(answer);
        }

        // The save uses the current booklet's question list together with lessonKey.
        repository.saveLgsResults(exam, student, questions, list, lessonKey);
        // Replaces this lesson's draft in answers with the submitted list, which computeResults
        // reads.
        answers.put(lessonKey, list);
        // Marks the lesson as done locally without waiting for the database, so the next
        // populateTopics shows results for it.
        alreadyAnswered.put(lessonKey, true);
        // The booklet is recorded with the answers, so updateBookletBar shows it as fixed from
        // then on.
        result.setKitapcik(lessonKey, booklet);
        Log.w(TAG, "result: " + result.p);
        //if exam is one shot
        if(exam.instant){
            if(exam.instant){
                // For an instant exam, scoring happens only once every lesson in alreadyAnswered
                // is true. Before that, the result is stored without scores.
                boolean allIsDone = true;
                // By now onSnapshot has put every lesson into alreadyAnswered, so this loop covers
                // the whole exam.
                for (boolean value : (Collection<Boolean>) alreadyAnswered.values())
                {
                    if (!value)
                        allIsDone = false;
                }
                if(allIsDone)
                    computeResults();
                else
                    //a new result
                    repository.addNewLgsResult(student, exam, result);
            }

        }else{
            // Non-instant lessons are stored without scoring, with r at least an empty list.
            if(result.r == null) result.r = new ArrayList<>();
            repository.addNewLgsResult(student, exam, result);

        }
        Log.w(TAG, "result: " + result.p);
        // Switches to the results view at once; when scoring runs, the model download and the save
        // finish later.
        showResults();
    }

    /**
     * Stores a draft under exam key + student key + lessonKey, with each mark followed by a
     * comma. For example {"A","0","C"} becomes "A,0,C,", which onSnapshot splits back into three
     * entries.
     */
    private void saveAnswers(String[] markedAnswers) {
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<markedAnswers.length;i++){
            sb.append(markedAnswers[i]);
            sb.append(",");
        }
        // The key combines exam, student and lesson. Once the lesson has saved answers, onSnapshot
        // skips the draft.
        editor.putString(exam.key + student.key + lessonKey,sb.toString());
        // apply writes to disk in the background, so a draft is saved on every tap without
        // blocking the UI.
        editor.apply();
    }

    private void setupRecycler(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext());

        // A vertical list; the divider decoration is added in onCreateView.
        view.setLayoutManager(layoutManager);
    }

    /**
     * Adds the answer table and the submit button to linearLayout3 itself and returns only a
     * spacer table for the caller to add. Column visibility is read fresh from prefs on every
     * build.
     */
    private TableLayout buildTable(String[] markedAnswers) {
        if(!isAdded()) return null;
        // Each default is true, so on first use all five choice columns and the hint flag are on.
        showE = prefs.getBoolean("showE", true);
        showD = prefs.getBoolean("showD", true);
        showC = prefs.getBoolean("showC", true);
        showCaseE = prefs.getBoolean("showcaseE", true);
        TableLayout.LayoutParams lineParams = new TableLayout.LayoutParams();
        TableLayout tableLayout = new TableLayout(getActivity());
        // The background is looked up by name at run time rather than through R.
        int backgroundId =  getActivity().getResources().getIdentifier("answerkeyband" , "drawable", getActivity().getPackageName());


        TableRow.LayoutParams headerParam = new TableRow.LayoutParams();
        // A single params object is reused for every header cell, row number and topic cell.
        headerParam.setMargins(3, 3, 3, 3);


        TextView headerData = new TextView(getActivity());
        TextView dataA = new TextView(getActivity());
        TextView dataB = new TextView(getActivity());
        TextView dataC = new TextView(getActivity());
        TextView dataD = new TextView(getActivity());
         eChoiceHeader = new TextView(getActivity());
        TextView dataTopic = new TextView(getActivity());
        TextView dataTitle = new TextView(getActivity());

        headerData.setGravity(Gravity.CENTER);
        headerData.setMaxEms(3);
        // The first header cell sits above the question number column.
        headerData.setText(R.string.aksHeader);
        dataA.setText("A");
        dataB.setText("B");
        dataC.setText("C");
        dataD.setText("D");
        eChoiceHeader.setText("E");
        dataA.setTypeface(null, Typeface.BOLD);
        dataB.setTypeface(null, Typeface.BOLD);
        dataC.setTypeface(null, Typeface.BOLD);
        dataD.setTypeface(null, Typeface.BOLD);
        eChoiceHeader.setTypeface(null, Typeface.BOLD);
        dataA.setMaxEms(1);
        dataB.setMaxEms(1);
        dataC.setMaxEms(1);
        dataD.setMaxEms(1);
        eChoiceHeader.setMaxEms(2);

        dataA.setGravity(Gravity.CENTER);
        dataB.setGravity(Gravity.CENTER);
        dataC.setGravity(Gravity.CENTER);
        dataD.setGravity(Gravity.CENTER);
        eChoiceHeader.setGravity(Gravity.CENTER);
        dataTopic.setText(R.string.topic);
        dataTitle.setText(R.string.results);
        dataTitle.setGravity(Gravity.LEFT);

        eChoiceHeader.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning E back on also stores D and C as shown. The rebuild below reads these
                // flags back from prefs.
                showE = !showE;
                editor.putBoolean("showE", showE);
                editor.putBoolean("showD", showE?true:showD );
                editor.putBoolean("showC", showE?true:showC );
                editor.putBoolean("showcaseE", false );
                editor.apply();
                // The table is cleared and rebuilt from markedAnswers, so the current marks
                // survive the column change.
                binding.linearLayout3.removeAllViews();

                if(!isAdded()) return;
                // The rebuild adds its own table and submit button; only the returned spacer is
                // added here.
                TableLayout table = buildTable(markedAnswers);
                if(table!=null) binding.linearLayout3.addView(table);
            }
        }));

        dataD.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // D can only be toggled while E is hidden, and C only while D is hidden. Columns
                // therefore hide from E downwards, never leaving a gap.
                if (showE) return;
                showD = !showD;
                editor.putBoolean("showD", showD);
                // Showing D also shows C, in the same way that showing E shows both.
                editor.putBoolean("showC", showD?true:showC );
                editor.apply();
                binding.linearLayout3.removeAllViews();
                TableLayout table = buildTable(markedAnswers);
                binding.linearLayout3.addView(table);

            }
        }));


        dataC.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showD) return;
                showC = !showC;
                // C is the last column that can be toggled, and only while D is hidden.
                editor.putBoolean("showC", showC).apply();

                binding.linearLayout3.removeAllViews();
                TableLayout table = buildTable(markedAnswers);
                binding.linearLayout3.addView(table);

            }
        }));

        TableRow row = new TableRow(getActivity());
        // getIdentifier returns 0 when the drawable does not exist, and a resource id of 0 clears
        // the background.
        row.setBackgroundResource(backgroundId);
        row.addView(headerData, headerParam);
        row.addView(dataA, headerParam);
        row.addView(dataB, headerParam);


        row.addView(dataC, headerParam);
        row.addView(dataD, headerParam);
        row.addView(eChoiceHeader, headerParam);
        row.addView(dataTopic, headerParam);
        // dataTitle joins the header only when some question has a topic; the rows add their topic
        // cell under the same condition.
        if(hasTopics()){
            row.addView(dataTitle, headerParam);
        }

        tableLayout.addView(row, lineParams);


        // Row i uses questions.get(i) and markedAnswers[i], so both must be in the same order;
        // showForm sorts questions by no before building.
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);

            TableRow questionRow = new TableRow(getActivity());
            // Every second row gets the band background, starting with the second question, and
            // the header gets it too.
            if(i%2==1)
                questionRow.setBackgroundResource(backgroundId);
            TextView numberView = new TextView(getActivity());
            TextView topic = new TextView(getActivity());

            numberView.setGravity(Gravity.CENTER);
            // The label is the question's no field, not the row index.
            numberView.setText(questions.get(i).no + "\t");

            topic.setText(question.topic);
            topic.setGravity(Gravity.LEFT);
            topic.setSelectAllOnFocus(true);
            topic.setMaxLines(1);
            // Ids equal to the row index let focus move down to the next row's topic.
            topic.setId(i);
            topic.setNextFocusDownId(i + 1);
            questionRow.addView(numberView, headerParam);
            // Copied into a final local so the click handlers below can capture this row.
            final int index = i;


            // One button per choice, A to E. The choices are added straight to the row, with no
            // RadioGroup, so only highlightChoice keeps one marked.
            final RadioButton[] choices = new RadioButton[5];
            choices[0] = new RadioButton(getActivity());
            choices[1] = new RadioButton(getActivity());
            choices[2] = new RadioButton(getActivity());
            choices[3] = new RadioButton(getActivity());
            choices[4] = new RadioButton(getActivity());

            choices[0].setText("A");
            choices[1].setText("B");
            choices[2].setText("C");
            choices[3].setText("D");
            choices[4].setText("E");
            choices[0].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
            choices[1].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
            choices[2].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
            choices[3].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
            choices[4].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
            choices[0].setTextColor(getResources().getColor(R.color.textColor));
            choices[1].setTextColor(getResources().getColor(R.color.textColor));
            choices[2].setTextColor(getResources().getColor(R.color.textColor));
            choices[3].setTextColor(getResources().getColor(R.color.textColor));
            choices[4].setTextColor(getResources().getColor(R.color.textColor));
            // Each of the five handlers follows the same pattern for its own letter and index.
            choices[0].setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the choice that is already marked clears it to "0". Either way, the
                    // new marks are stored right away as a draft.
                    if (markedAnswers[index].equals("A")){
                        markedAnswers[index] = "0";
                        choices[0].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
                        choices[0].setTextColor(getResources().getColor(R.color.textColor));
                    } else {
                        markedAnswers[index] = "A";
                        highlightChoice(choices, 0);
                    }


                    saveAnswers(markedAnswers);
                }
            }));
            choices[1].setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markedAnswers[index].equals("B")){
                        markedAnswers[index] = "0";
                        choices[1].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
                        choices[1].setTextColor(getResources().getColor(R.color.textColor));
                    } else {
                        markedAnswers[index] = "B";
                        highlightChoice(choices, 1);
                    }

                    saveAnswers(markedAnswers);
                }
            }));
            choices[2].setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markedAnswers[index].equals("C")) {
                        markedAnswers[index] = "0";
                        choices[2].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
                        choices[2].setTextColor(getResources().getColor(R.color.textColor));
                    } else {
                        markedAnswers[index] = "C";
                        highlightChoice(choices, 2);
                    }

                    saveAnswers(markedAnswers);
                }
            }));
            choices[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markedAnswers[index].equals("D")) {
                        markedAnswers[index] = "0";
                        choices[3].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
                        choices[3].setTextColor(getResources().getColor(R.color.textColor));
                    } else {
                        markedAnswers[index] = "D";
                        highlightChoice(choices, 3);
                    }

                    saveAnswers(markedAnswers);
                }
            });
            choices[4].setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markedAnswers[index].equals("E")) {
                        markedAnswers[index] = "0";
                        choices[4].setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
                        choices[4].setTextColor(getResources().getColor(R.color.textColor));
                    } else {
                        markedAnswers[index] = "E";
                        highlightChoice(choices, 4);
                    }

                    saveAnswers(markedAnswers);
                }
            }));
            // Restores marks from markedAnswers. "0", "" and any other value leave every choice
            // unmarked.
            switch (markedAnswers[i]){
                case "A":
                    choices[0].setChecked(true);
                    choices[0].setBackground(getResources().getDrawable(R.drawable.edit_text_shape_green));
                    choices[0].setTextColor(getResources().getColor(R.color.positiveButtonText));
                    break;
                case "B":
                    choices[1].setChecked(true);
                    choices[1].setBackground(getResources().getDrawable(R.drawable.edit_text_shape_green));
                    choices[1].setTextColor(getResources().getColor(R.color.positiveButtonText));
                    break;
                case "C":
                    choices[2].setChecked(true);
                    choices[2].setBackground(getResources().getDrawable(R.drawable.edit_text_shape_green));
                    choices[2].setTextColor(getResources().getColor(R.color.positiveButtonText));
                    break;
                case "D":
                    choices[3].setChecked(true);
                    choices[3].setBackground(getResources().getDrawable(R.drawable.edit_text_shape_green));
                    choices[3].setTextColor(getResources().getColor(R.color.positiveButtonText));
                    break;
                case "E":
                    choices[4].setChecked(true);
                    choices[4].setBackground(getResources().getDrawable(R.drawable.edit_text_shape_green));
                    choices[4].setTextColor(getResources().getColor(R.color.positiveButtonText));
                    break;
                default:
                    break;
            }



            // Hidden cells are INVISIBLE rather than GONE, so they keep their width and the
            // columns to the right stay under their headers.
            for(int j = 0; j<choices.length; j++) {
                // replace the radio circle with a plain color
                choices[j].setButtonDrawable(R.color.rcheck_off);
                choices[j].setGravity(Gravity.CENTER);
                // C disappears only when E, D and C are all off, and D only when E and D are off.
                // This follows the cascade enforced by the header clicks.
                if(j==2 && (!showE && !showD && !showC) ) choices[j].setVisibility(View.INVISIBLE);
                if(j==3 && (!showE && !showD) ) choices[j].setVisibility(View.INVISIBLE);
                if(j==4 && (!showE) ) choices[j].setVisibility(View.INVISIBLE);
                // The choice cells are added without layout params, unlike the number and topic
                // cells.
                questionRow.addView(choices[j]);

            }
            if(hasTopics()){
                questionRow.addView(topic, headerParam);
            }
            tableLayout.addView(questionRow, lineParams);
        }
        binding.linearLayout3.addView(tableLayout);
        binding.linearLayout3.addView(createSubmitButton(headerParam, lineParams));

        // The spacer is the only part left for the caller to add.
        return createSpacerTable(headerParam, lineParams);
    }

    /**
     * Fills result.r with a (correct, wrong) pair per lesson, in exam.lessons order, and sets r
     * on each Answer: 1 correct, −1 wrong, 0 unanswered.
     */
    void computeResults() {
        Log.w(TAG, "addFullResult");
        // Without questions nothing can be scored, so only loading is started and the method
        // returns.
        if(questionMap ==null) {
            loadQuestions();
            return;
        }
        // Rebuilt from scratch on each call, so pairs from earlier calls are dropped.
        result.r = new ArrayList<>();
        for (int i = 0; i< exam.lessons.size();i++) {
            int correct = 0;
            int wrong = 0;
            String selectedLessonKey = exam.lessons.get(i);
            // Every lesson is scored against the currently selected booklet. A lesson without that
            // booklet's list adds no pair to r, which shifts the indexes calculateScore reads.
            if(questionMap.get(selectedLessonKey+booklet)!=null) {

                // For example, 20 questions with 15 matches and 3 other non-zero marks add 15 and
                // then 3 to r.
                for (int j = 0; j < ((List)questionMap.get(selectedLessonKey+booklet)).size(); j++) {
                    Question question = (Question) ((List)questionMap.get(selectedLessonKey + booklet)).get(j);
                    // A lesson with no answers list still adds a pair of zeros.
                    if(answers.get(selectedLessonKey)!=null){
                        // Answer j is matched with question j of the booklet, so both lists must
                        // use the same order.
                        Answer answer = answers.get(selectedLessonKey).get(j);

                        // A question with cor 0 counts as correct for every answer, including an
                        // empty one.
                        if (answer.m == question.cor || question.cor == 0) {
                            correct++;
                            answer.r = 1;
                        } else {
                            if (answer.m == 0) {
                                //not answered

                                answer.r = 0;
                            } else {
                                wrong++;
                                answer.r = -1;
                            }


                        }
                    }

                    }
                // Correct comes first and wrong second, matching the even and odd indexes that
                // calculateScore reads.
                result.r.add(correct);
                result.r.add(wrong);
            }

        }
        // The interpreter is built once. Later calls score directly.
        if(model == null)
            initModel(result);
        else{
            calculateScore(result);
        }

    }

    /**
     * A plain dialog whose one button only closes it.
     */
    void showMessageDialog(String title, String msg) {
        AlertDialog.Builder dlgAlert;
        dlgAlert = new AlertDialog.Builder(requireActivity(), R.style.customDialog);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(msg);
        dlgAlert.setPositiveButton(getString(R.string.btTamam), null);
        dlgAlert.create().show();
    }

    /**
     * Only a positive button is set, so closing the dialog any other way submits nothing.
     */
    void confirmSubmit(){
        if(!isAdded()) return;
        // Instant exams get the submit wording and icon; the others get the save wording and icon.
        @StringRes int confirmmsg = exam.instant ? R.string.msgConfirmInstant : R.string.msgConfirmLgs;
        String confirmms = getString(confirmmsg);
        AlertDialog.Builder dlgAlert;
        dlgAlert = new AlertDialog.Builder(requireActivity(), R.style.customDialog);
        dlgAlert.setIcon(exam.instant ? R.drawable.baseline_done_white_24 : R.drawable.ic_save_white);
        dlgAlert.setTitle(getString(exam.instant ?    R.string.submit : R.string.save_answers));
        dlgAlert.setMessage(confirmms);

        dlgAlert.setPositiveButton(getString(R.string.saveKeys), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // submitAnswers checks isAdded again, because the dialog can outlive the fragment.
                submitAnswers();

            }
        });
        dlgAlert.create().show();
    }

    TableLayout createSubmitButton(TableRow.LayoutParams headerParam, TableLayout.LayoutParams lineParams) {
        TableLayout tableLayout = new TableLayout(getActivity());
        TableRow row = new TableRow(getActivity());
        Button saveButton = new Button(getActivity());
        // The button's label and icon follow exam.instant, matching the confirmation dialog.
        saveButton.setText(exam.instant ? R.string.submit : R.string.save_answers);
        saveButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the database again before confirming, so a lesson whose answers are
                // already stored only shows msgDone.
                repository.fetchLessonAnswers(student, exam.key, lessonKey, new FirebaseHelper.SnapshotCallback() {
                    @Override
                    public void onSnapshot(String key, DataSnapshot dataSnapshot) {
                        // Children at this path mean answers for lessonKey are already stored.
                        if (dataSnapshot.hasChildren()) {
                            Toast.makeText(getActivity(), R.string.msgDone, Toast.LENGTH_SHORT).show();

                        } else {
                            confirmSubmit();
                        }
                    }
                });
            }
        }));

        saveButton.setBackground(getResources().getDrawable(R.drawable.baseline_button));
        if(exam.instant)
            saveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_done_white_24,0,0,0);
        else
            saveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_save_white,0,0,0);
        row.addView(saveButton, headerParam);
        tableLayout.addView(row, lineParams);

        return tableLayout;

    }

    /**
     * A table holding one empty row, which showForm adds below the answer table and the submit
     * button.
     */
    TableLayout createSpacerTable(TableRow.LayoutParams headerParam, TableLayout.LayoutParams lineParams) {
        TableLayout tableLayout = new TableLayout(getActivity());
        TableRow row = new TableRow(getActivity());
        tableLayout.addView(row, lineParams);

        return tableLayout;

    }

    /**
     * Called once per lesson requested in loadAnswerKeys. Each call records whether that lesson
     * already has saved answers.
     */
    @Override
    public void onSnapshot(String key, DataSnapshot dataSnapshot) {
        if(!isAdded()) return;
        List<Answer> tempAnswers = new ArrayList<Answer>();

        // Recorded first, so populateTopics can later choose the view for this lesson.
        alreadyAnswered.put(key, dataSnapshot.hasChildren());

        // allAnswered stays true only if every lesson already has saved answers. Any lesson
        // without them clears it.
        if(!dataSnapshot.hasChildren()){
            allAnswered = false;
        }
        for (DataSnapshot ds:dataSnapshot.getChildren()
        ) {
            // Answers keep the order in which the snapshot's children come; computeResults and
            // showResults pair them with questions by index.
            Answer answer = ds.getValue(Answer.class);
            tempAnswers.add(answer);
        }
        String dbPath = dataSnapshot.getRef().getPath().toString();
        Log.w(TAG, dbPath);
        Log.w(TAG, SharedBooksFragment.subjectTitle(key, exam.grade) +" alreadyAnswerMap: " + alreadyAnswered.get(key));
        // An empty list is stored too, which lets allAnswersReceived count this lesson as received.
        answers.put(key, tempAnswers);
        //are the answers of all lessons loaded
        if(allAnswersReceived()){
            // Same key as the field's initial value and the button5 toggle.
            lessonKey = "-Kkk-bPGKdoRghCu0Qef";
            // When every lesson is already submitted, this screen pops itself and
            // LgsReviewFragment opens as a new back-stack entry.
            if(allAnswered){
                Toast.makeText(requireActivity(), R.string.msgDone, Toast.LENGTH_SHORT).show();
                requireActivity().getSupportFragmentManager().popBackStack();
                LgsReviewFragment fragment = new LgsReviewFragment(student, exam, result);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.frame_container, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }else{
                for (String keyY: exam.lessons
                ) {
                    Log.w(TAG, SharedBooksFragment.subjectTitle(keyY, exam.grade)
                            +": " + answers.get(keyY).size());
                    // Lessons with saved answers keep them. The others get a draft from prefs or
                    // all "0".
                    if((boolean)alreadyAnswered.get(keyY)) continue;

                    Log.w(TAG, SharedBooksFragment.subjectTitle(keyY, exam.grade));
                    // Sized by the lesson's question count, but replaced by the split draft when
                    // one exists.
                    String[] pseudoAnswer = new String[exam.qCount.get(keyY)];
                    // The same key that saveAnswers writes for this exam, student and lesson.
                    String lastAnswerLine = prefs.getString(exam.key +student.key +keyY, "");
                    if(!TextUtils.isEmpty(lastAnswerLine)){
                        // split drops trailing empty strings, so "A,0,B," gives three entries.
                        pseudoAnswer = lastAnswerLine.split(",");
                    }else{
                        // With no draft, every question starts as "0", which counts as unanswered
                        // but still lets the form be submitted.
                        Arrays.fill(pseudoAnswer, "0");
                    }
                    List<Answer> list = new ArrayList<Answer>();
                    for (int i = 0, markedAnswersLength = pseudoAnswer.length; i < markedAnswersLength; i++) {
                        String marked = pseudoAnswer[i];
                        // Numbered from 1, like the answers submitAnswers builds.
                        Answer answer = new Answer(i+1);

                        answer.setMarked(marked);
                        list.add(answer);
                    }
                    // A draft goes into answers like saved answers would; alreadyAnswered still
                    // says false, so populateTopics shows it as a form.
                    answers.put(keyY, list);

                    Log.w(TAG, SharedBooksFragment.subjectTitle(keyY, exam.grade)
                            +": " + answers.get(keyY).size());
                }
                // Loading continues with curriculum items, then questions, and ends in
                // populateTopics.
                loadItems();
            }
        }


    }


    /**
     * Opens the zoomable overlay with the tapped bitmap; back closes it again.
     */
    @Override
    public void onImageClicked(Bitmap bitmap) {
        if(binding.fab3.isShown()){
            binding.fab3.hide();
        }
        image = bitmap;
        binding.contentFrame.setVisibility(View.VISIBLE);
        // Zoom is reset so each image opens unzoomed.
        binding.touchImage.setZoom(1f);
        binding.touchImage.setImageBitmap(bitmap);
        binding.touchImage.postInvalidate();
    }

    public void updateList() {
        Log.w(TAG, "updateList()");


            // A new adapter is built on every call with the current lesson's answers.
            // onItemClicked needs it to exist.
            adapter = new ReviewAdapter(getActivity(), result, questions, answers.get(lessonKey),items, this, exam, lessonKey);
            // Setting a new adapter throws away the old one's state, including any selection.
            binding.recyclerView.setAdapter(adapter);

        loading = false;
    }

    void stopRefresh() {
        // Ends any refresh animation on the swipe layout when results are shown.
        binding.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onItemClicked(int position) {
        // Selection is handled entirely by the adapter.
        adapter.Select(position);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Reports every menu item as handled, so no other handler receives it.
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void showResults(){
        // Swaps the form for the results list; the booklet toggle is hidden because the booklet is
        // fixed once answers exist.
        binding.nestedScroll.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.toggleGroup1.setVisibility(View.GONE);
        // The booklet label is hidden when this lesson has questions only in booklet A.
        if (((List)questionMap.get(lessonKey + "B")).size() <= 0 &&
                ((List)questionMap.get(lessonKey + "C")).size() <= 0 &&
                ((List)questionMap.get(lessonKey + "D")).size() <= 0) {
            binding.linearLayout1.setVisibility(View.GONE);

        } else {
            binding.linearLayout1.setVisibility(View.VISIBLE);
            binding.textView.setText(getString(R.string.cap) + ": " + result.getKitapcik(lessonKey));
        }

        stopRefresh();
        Log.w(TAG, "Show()");
        // With no questions, the list keeps its previous adapter and nothing is recounted.
        if(questions!=null && questions.size()>0){

            // Sorted by no so that question i lines up with answer i.
            Collections.sort(questions, new Comparator<Question>() {

                @Override
                public int compare(Question o1, Question o2) {

                    // Never returns 0, so two questions with the same no have no defined order
                    // between them.
                    return o1.no<o2.no?-1:1;
                }
            });

                //even once we've got it from the datasnapshot, it can be null. in that case, just do nothing and exit.
            if(answers.get(lessonKey)!=null){
                // Only the overlap is updated: with 20 answers and 18 questions, the first 18 are
                // tallied.
                int sizeMin = answers.get(lessonKey).size();
                int sizeMax = questions.size();
                for (int i = 0; i<sizeMin && i<sizeMax;i++) {
                    if (i >= sizeMax) break;
                    Question question = questions.get(i);
                    Answer answer = answers.get(lessonKey).get(i);
                    // totPoint counts correct answers and fulPoint counts every answer seen. The
                    // Question objects are shared across calls, so each call starts them afresh.
                    question.totPoint = answer.r > 0 ? 1:0;
                    question.fulPoint = 1;
                    question.correctKeys.clear();
                    question.missedKeys.clear();
                    if(answer.r == 1){
                        // Keyed by the current map size, so each entry is appended. The value
                        // reads like "(B)" followed by the student's name.
                        questions.get(i).correctKeys.put(question.correctKeys.size(), "("+answer.getMarked() +")" + result.student.name);
                    }else if(answer.r == -1){
                        questions.get(i).missedKeys.put(question.missedKeys.size(), "("+answer.getMarked() +")" + result.student.name);
                    } else if(answer.r == 0){
                        questions.get(i).missedKeys.put(question.missedKeys.size(), "("+answer.getMarked() +")" + result.student.name);
                    }

                    }
                }

            // The adapter is rebuilt after every question is updated, so it sees the new counts.
            updateList();
        }
    }

    public void showForm(){
        // The adapter is removed so the hidden list holds no results while the form is shown.
        binding.recyclerView.setAdapter(null);
        binding.recyclerView.setVisibility(View.GONE);
        binding.nestedScroll.setVisibility(View.VISIBLE);
        // The booklet toggle is offered only on the form.
        binding.toggleGroup1.setVisibility(View.VISIBLE);

        Log.w(TAG, "ShowForm()");
        if(questions!=null && questions.size()!=0){

            Collections.sort(questions, new Comparator<Question>() {

                @Override
                public int compare(Question o1, Question o2) {

                    return o1.no<o2.no?-1:1;
                }
            });


            // Starts from the saved answers or the draft built in onSnapshot for this lesson.
            List<Answer> cloneList = answers.get(lessonKey);
            // One mark per saved or draft answer, in answers order.
            markedAnswers = new String[cloneList.size()];
            for (int i = 0; i < cloneList.size(); i++) {
                markedAnswers[i] = cloneList.get(i).getMarked();
            }
            // On a count mismatch the marks are truncated or padded with "". Padded positions
            // block submission until they are marked.
            if(questions.size() != markedAnswers.length){
                FirebaseCrashlytics.getInstance().log(getString(R.string.msgKeyNotSaved));
                showMessageDialog( getString(R.string.cevap_anahtar_uyusmazligi), getString(R.string.msgKeyNotSaved));
                // For example, 18 marks and 20 questions keep the 18 marks and add two "" entries
                // at the end.
                String[] copyMarked = Arrays.copyOf(markedAnswers, markedAnswers.length);
                markedAnswers = new String[questions.size()];
                for(int i = 0; i<markedAnswers.length;i++){
                    if(i < copyMarked.length)
                        markedAnswers[i] = copyMarked[i];
                    else markedAnswers[i] = "";
                }
            }
            // buildTable has already added the table and submit button. The returned spacer goes
            // below them.
            TableLayout table = buildTable(markedAnswers);
            if(table!=null) binding.linearLayout3.addView(table);



                //even once we've got it from the datasnapshot, it can be null. in that case, just do nothing and exit.
            if(answers.get(lessonKey)!=null){
                // The same per-question tally as showResults, run on the form too, so totPoint and
                // the key lists match the current answers.
                int sizeMin = answers.get(lessonKey).size();
                int sizeMax = questions.size();
                for (int i = 0; i<sizeMin && i<sizeMax;i++) {
                    if (i >= sizeMax) break;
                    Question question = questions.get(i);
                    Answer answer = answers.get(lessonKey).get(i);
                    question.totPoint = answer.r > 0 ? 1:0;
                    question.fulPoint = 1;
                    question.correctKeys.clear();
                    question.missedKeys.clear();
                    if(answer.r == 1){
                        questions.get(i).correctKeys.put(question.correctKeys.size(), "("+answer.getMarked() +")" + result.student.name);
                    }else if(answer.r == -1){
                        questions.get(i).missedKeys.put(question.missedKeys.size(), "("+answer.getMarked() +")" + result.student.name);
                    } else if(answer.r == 0){
                        questions.get(i).missedKeys.put(question.missedKeys.size(), "("+answer.getMarked() +")" + result.student.name);
                    }

                    }
                }

        }
    }
}
