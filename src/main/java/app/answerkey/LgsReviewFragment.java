/*
 * Shows one student's answers to one exam, one lesson at a time, together with the topics each
 * question covers. onActivityCreated starts loadAnswers, which asks the repository for every
 * lesson's answers. Each reply lands in onSnapshot, and once all lessons have reported, the
 * current lesson's curriculum items come either from the MainActivity.itemMap cache or from
 * loadItems. loadQuestions then reads booklet A, and if the student used another booklet it reads
 * that one too and copies the key and topics across. showResults pairs answers with questions, and
 * updateList hands the result to a fresh ReviewAdapter. The lesson toggle and swipe refresh rerun
 * the items and questions steps for the chosen lessonKey, and an image panel shows a zoomable,
 * rotatable picture over the list.
 */
package app.answerkey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import app.answers.Answer;
import com.sysalio.pekiyi.models.CurriculumNode;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.ExamResult;
import com.sysalio.pekiyi.models.Question;
import com.sysalio.pekiyi.models.Student;

import app.binding.FragmentLgsBinding;

import com.google.gson.Gson;

import app.media.DateFormatter;

import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives row clicks and image taps from ReviewAdapter, and one answer snapshot per lesson
 * through FirebaseHelper.SnapshotCallback.
 */
public class LgsReviewFragment extends Fragment implements ReviewAdapter.ReviewViewHolder.ItemListener, FirebaseHelper.SnapshotCallback {

    private static final String TAG = "h";
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private FragmentLgsBinding binding;
    /**
     * Maps a lesson key to a raw List of Answer and is filled by onSnapshot. A lesson with no
     * entry has not reported yet, while an empty list means it reported no answers.
     */
    private Map answersByLesson;
    private ReviewAdapter adapter;
    private Exam exam;
    private Student student;
    private ExamResult result;
    private int lowestScoreCount;
    private int lowScoreCount;
    private int lowMidScoreCount;
    private int midScoreCount;
    private int highScoreCount;
    /**
     * Questions shown for the current lesson, taken from the student's booklet. This can be the
     * same list object as bookletAQuestions, and it is set to null whenever a lesson button is
     * picked.
     */
    private List questions;
    /**
     * Booklet A questions of the current lesson. Other booklets copy their answer key, items and
     * topics from these.
     */
    private List bookletAQuestions;
    boolean isUpdating = false;
    boolean isBusy;
    /**
     * The bitmap shown in the image panel. Each press of the rotate button replaces it with the
     * rotated copy.
     */
    Bitmap currentBitmap;
    /**
     * Key of the current lesson. It starts as the Button_T lesson and changes with the toggle
     * group, and it is appended to exam.grade to look up gradeLessonIds.
     */
    private String lessonKey = "-Kkk-bPGKdoRghCu0Qef";
    int pageIndex = 0;
    String selectedIndex = "0";
    private String bookletKey = "A";

    /**
     * Curriculum items of the current lesson, matched against each question's keys in
     * loadQuestions.
     */
    private List itemList;
    /**
     * Created in onCreateView, so every loader needs the view to exist before it runs.
     */
    FirebaseHelper repository;

    /**
     * Used when the fragment is recreated by the framework. student and exam then stay null, and
     * onActivityCreated sends the user back to MainActivity.
     */
    public LgsReviewFragment() {

    }

    /**
     * result.student is set here because showResults reads the student's name from the result.
     */
    public LgsReviewFragment(Student student, Exam exam, ExamResult result) {
        this.exam = exam;
        this.student = student;
        this.result = result;
        // A null result throws NullPointerException here.
        this.result.student = student;

    }

    /**
     * This is true only when every key in exam.lessons has an entry. An empty answer list still
     * counts as received; a missing key does not.
     */
    private boolean allAnswersReceived() {
        Log.w(TAG, "answersOk(): "  + answersByLesson.size());
        for (String key: exam.lessons) {
            if (answersByLesson.get(key)==null) return false;
        }
        return true;
    }

    /**
     * The map is reset before fetching. Each fetch reports back through onSnapshot with its own
     * lesson key.
     */
    private void loadAnswers() {
        answersByLesson = new HashMap();

        // onSnapshot goes on only when every lesson has an entry, so the order in which replies
        // arrive does not change the outcome.
        for (String key: exam.lessons) {
            repository.fetchLessonAnswers(student, exam.key, key, this);
        }
    }

    private void loadItems() {
        isUpdating = false;

        Log.w(TAG, "getItems()");
        // With no exam nothing is fetched, and a running refresh spinner is not stopped, because
        // only showResults stops it.
        if (exam != null) {

            ValueEventListener itemListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The list is replaced before the isAdded check, so a late callback still
                    // clears the old items.
                    itemList = new ArrayList();

                    if (!isAdded()) {
                        repository.removeListener(dataSnapshot.getRef(),this);
                        return;
                    }
                    FirebaseCrashlytics.getInstance().log(TAG + " itemListener");

                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        CurriculumNode currentItem = postSnapshot.getValue(CurriculumNode.class);
                        // Duplicates are skipped by CurriculumNode equality.
                        if (!itemList.contains(currentItem)){
                            itemList.add(currentItem);
                        }
                    }

                    // The cache key is looked up by the grade followed directly by lessonKey. For
                    // grade 8 that is "8" and then the key string.
                    String packKey = (String) QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey);
                    if (!TextUtils.isEmpty(packKey) && itemList.size() > 0) {
                        // A copy is cached, so later changes to itemList do not touch the cache.
                        // The whole cache is also saved as JSON under "itemMap".
                        MainActivity.itemMap.put(packKey, new ArrayList(itemList));



                        String json = new Gson().toJson(MainActivity.itemMap);
                        requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("itemMap", json).apply();


                    } else {
                        // Reached when gradeLessonIds has no pack key for this grade and lesson,
                        // or when the snapshot had no children. The case is only logged and
                        // reported, and itemList stays as it was read.
                        FirebaseCrashlytics.getInstance().log("grade: " + exam.grade + " lessonKey" + lessonKey);
                        FirebaseCrashlytics.getInstance().recordException(new Exception("itemMap Exception"));
                    }

                    // Questions load even when the items could not be cached; they just get no
                    // topics.
                    loadQuestions("A");
                    // The listener is removed after the first delivery, so this acts as a one-time
                    // read.
                    repository.removeListener(dataSnapshot.getRef(),this);

                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            // The pack is chosen from exam.grade plus lessonKey at the moment of the call. The
            // callback repeats that lookup using lessonKey as it stands when the data arrives.
            repository.listenItemsPack((String) QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey), itemListener);
        }
    }

    private void setupLayoutManager(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * kitapcik is the booklet letter to read. The first call is always "A", and its callback may
     * call this method again with the student's own booklet for the lesson.
     */
    public void loadQuestions(String kitapcik) {
        Log.w(TAG, "getSorular()");

        ValueEventListener questionListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Callbacks can arrive after the fragment is detached. Without this check, later
                // calls that need the activity would throw.
                if (!isAdded()) return;
                FirebaseCrashlytics.getInstance().log("AnswerKeyFragment questionListener");
                // Only the list for the requested booklet is replaced, so a second-booklet load
                // keeps the booklet A questions it copies from.
                if (kitapcik.equals("A")){
                    bookletAQuestions = new ArrayList();
                } else {
                    questions = new ArrayList();
                }


                Log.w(TAG, "dataSnapshot: " + dataSnapshot.toString());

                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    Question q = postSnapshot.getValue(Question.class);
                    // itemList is set before every call, either by loadItems or from the cache,
                    // and each question is tagged with every item whose key it marks true.
                    for (CurriculumNode item: (List<CurriculumNode>) itemList){
                        // keys holds Boolean values, and the null check keeps a missing key from
                        // failing on unboxing.
                        if (q.keys.get(item.key)!=null && q.keys.get(item.key)){
                            if (q.items==null){
                                q.items = new ArrayList();
                            }

                            q.items.add(item);
                            // A question tagged with several items gets their names joined, as in
                            // "X, Y".
                            if (TextUtils.isEmpty(q.topic)){
                                q.topic = item.name;
                            } else {
                                q.topic = q.topic +", " + item.name;
                            }

                        }
                    }

                    if (kitapcik.equals("A")){
                        // Duplicates are skipped by Question equality.
                        if (!bookletAQuestions.contains(q)){
                            bookletAQuestions.add(q);
                        }
                    } else {
                        if (!questions.contains(q)){
                            questions.add(q);
                        }
                    }
                }


                // Booklet A is always loaded first into bookletAQuestions. Only when the student's booklet
                // for this lesson differs is a second load made into questions. Otherwise
                // questions points at the same list as bookletAQuestions.
                if (kitapcik.equals("A")){
                    if (result.getKitapcik(lessonKey).equals("A")){
                        questions = bookletAQuestions;
                        showResults();
                    } else {
                        // Recursion goes at most one level deep, because the nested call passes a
                        // booklet other than "A" and so takes the else branch. For booklet "B",
                        // the first call reads A, then loadQuestions("B") reads B and copies cor,
                        // items and topic from each A question whose no equals the B question's A.
                        loadQuestions(result.getKitapcik(lessonKey));
                    }
                } else {
                    // Other booklets take the answer key and topics from the booklet A question they map to
                    for (Question question: (List<Question>) questions){
                        for (Question base: (List<Question>) bookletAQuestions){
                            // The match is by number: a question's A field holds the number of its
                            // booklet A question. The items list is shared with that base
                            // question, not copied.
                            if (question.A==(base.no)) {
                                question.cor = base.cor;
                                question.items = base.items;
                                question.topic = base.topic;
                            }
                        }
                    }

                    showResults();
                }

                // The listener is removed after one delivery, so each loadQuestions call reads the
                // list once.
                repository.removeListener(dataSnapshot.getRef(),this);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // student, exam key, lessonKey and booklet letter together select the question list to
        // read.
        repository.listenDenemeQuestions(student,exam.key, lessonKey,kitapcik,questionListener );
    }


    void stopRefreshing(){
        binding.swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Called from showResults after questions are sorted and scored.
     */
    public void updateList(){
        Log.w(TAG, "updateList()");

        // A new adapter is built each time. The answer list passed in may be null if this lesson
        // reported nothing.
        adapter =  new ReviewAdapter(getActivity(), result, questions, (List) answersByLesson.get(lessonKey), itemList, this, exam, lessonKey);
        binding.recyclerView.setAdapter(adapter);
        isUpdating = false;



    }

    @Override
    public void onSnapshot(String key, DataSnapshot dataSnapshot) {
        // Each reply builds a fresh list, so a repeated reply for the same lesson replaces that
        // lesson's answers instead of adding to them.
        List answers = new ArrayList();

        for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
            Answer answer = postSnapshot.getValue(Answer.class);
            answers.add(answer);
        }
        answersByLesson.put(key,answers);


        // This goes on only once every lesson has reported. The first view is always the lesson
        // behind Button_T, whatever lessonKey held before.
        if (allAnswersReceived()){

            lessonKey = "-Kkk-bPGKdoRghCu0Qef";
            if (MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey))==null){
                loadItems();
            } else {
                // A copy is taken, so later changes to itemList leave the cached list untouched.
                itemList = new ArrayList((Collection)(MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey))));
                loadQuestions("A");
            }
        }
    }

    @Override
    public void onImageClicked(Bitmap bitmap) {
        // The floating button is hidden while the image panel is open, and it comes back when the
        // panel closes.
        if (binding.fab.isShown()) {
            binding.fab.hide();
        }
        currentBitmap = bitmap;
        binding.imagePanel.setVisibility(View.VISIBLE);
        // Zoom is reset to 1 so a new image does not keep the previous one's zoom.
        binding.zoomImageView.setZoom(1f);
        binding.zoomImageView.setImageBitmap(bitmap);
        binding.zoomImageView.postInvalidate();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Without a student or exam, go back to the main screen
        if (student==null || exam == null){

            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and finishes
            // the activities above it.
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }


        // Only grade 8 keeps the layout's label on this button.
        if(exam.grade != 8) binding.socialButton.setText("Sosyal");
        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result screen receives this fragment's own answersByLesson, so it sees
                // whatever lessons have reported by the time the button is pressed.
                ShowResultFragment fragment = new ShowResultFragment(student, exam,result, answersByLesson);
                MainActivity.askReviewCount++;
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.FragmentLGSAns, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack("FragmentShowLGSImage");
                // commitAllowingStateLoss commits even after the activity's state was saved. The
                // change is then lost if that state is restored.
                transaction.commitAllowingStateLoss();
            }
        });

        // Answers load first. Items and questions follow only once onSnapshot has seen every
        // lesson.
        loadAnswers();

        binding.lessonToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup toggleButton, int checkedId, boolean isChecked) {
                // In a toggle group, unchecking the previous button also calls this listener with
                // isChecked false, and that call is ignored.
                if (isChecked) {
                    // This clears the current list before the newly picked lesson's questions
                    // load.
                    questions = null;

                    // A checked id not listed below keeps the previous lessonKey.
                    if (checkedId == R.id.Button_T){
                        lessonKey = "-Kkk-bPGKdoRghCu0Qef";
                    } else if (checkedId == R.id.Button_M) {
                        lessonKey = "-KgT0b5TUKdMUVA060Gd";
                    } else if (checkedId == R.id.Button_D) {
                        lessonKey = "-Kjqdeof2BcJ4SPvY6NL";
                    } else if (checkedId == R.id.Button_Tu) {
                        lessonKey = "-KuuchLq2MTNAqJSD6uq";
                    } else if (checkedId == R.id.Button_F) {
                        lessonKey = "-KgKUPck1n8NnCkhUye6";
                    } else if (checkedId == R.id.Button_S) {
                        lessonKey = "-KXUh6rZ1AjX6qeCStLu";
                    }

                    // If the items are already cached for this grade and lesson, the network read
                    // is skipped and the questions load directly.
                    if (MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey))==null){
                        loadItems();
                    } else {
                        itemList = new ArrayList((Collection)MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey)));
                        loadQuestions("A");
                    }
                }
            }
        });


        // A refresh reloads items and questions for the current lesson only. Answers are not
        // fetched again.
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FirebaseCrashlytics.getInstance().log(TAG + ": mSwipeRefreshLayout OnRefreshListener");
                // The refresh time is stored per exam under "lastUpdate" followed by the exam key.
                prefs.edit().putLong("lastUpdate" + exam.key, System.currentTimeMillis()).apply();

                if (MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey))==null){
                    loadItems();
                } else {
                    itemList = new ArrayList((Collection)(MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(exam.grade + lessonKey))));
                    loadQuestions("A");
                }

            }
        });

        binding.closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does the same as the back handler: close the panel, drop the bitmap and
                // bring back the floating button.
                if (!binding.fab.isShown()){
                    binding.fab.show();
                }

                binding.imagePanel.setVisibility(View.GONE);
                binding.zoomImageView.setImageBitmap(null);
            }
        });

        binding.rotateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on currentBitmap having been set by onImageClicked. With null,
                // createBitmap throws NullPointerException.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Each press rotates the last result by another 90 degrees and swaps width and
                // height. Four presses bring back the first orientation.
                Bitmap rotatedBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                binding.zoomImageView.setImageBitmap(rotatedBitmap);
                currentBitmap = rotatedBitmap;
            }
        });








    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
        // An instance made with the no-argument constructor has no exam and leaves the action bar
        // alone.
        if (exam == null) {
            return;
        }
        // This assumes the host activity is MainActivity.
        MainActivity activity = (MainActivity) getActivity();

        activity.getSupportActionBar().setTitle(exam.name);
        activity.getSupportActionBar().setSubtitle(DateFormatter.formatDate(exam.date));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // Inflated with the fragment's own inflater and no parent. The root is returned, and the
        // fragment manager attaches it.
        binding = FragmentLgsBinding.inflate(getLayoutInflater());
        View v = binding.getRoot();


        FirebaseCrashlytics.getInstance().log("FragmentLGSQuestions");

        // A new helper is made each time the view is created, and every loader goes through it.
        repository = new FirebaseHelper();



        prefs = requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(requireActivity(),
                DividerItemDecoration.VERTICAL);

        binding.recyclerView.addItemDecoration(verticalDecoration);
        setupLayoutManager(binding.recyclerView);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Small scrolls of 10 pixels or less leave the button as it is. At the top of the
                // list it is always shown.
                if (dy>10) {
                    if (binding.fab.isShown()){
                        binding.fab.hide();
                    }
                }

                if (dy<-10 && !binding.fab.isShown()){
                    binding.fab.show();

                }

                if (!recyclerView.canScrollVertically(-1)) {
                    binding.fab.show();
                }
            }
        });

        // Enabled from the start, so this callback takes every back press while the view exists.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.w(TAG, "handleOnBackPressed: " + isBusy);
                // Back first closes an open image panel, and only otherwise leaves the screen.
                if (binding.imagePanel.getVisibility()==View.VISIBLE){
                    binding.imagePanel.setVisibility(View.GONE);
                    binding.zoomImageView.setImageBitmap(null);
                    binding.fab.show();
                } else {
                    // Pops the activity's top back stack entry instead of leaving back to the
                    // system.
                    requireActivity().getSupportFragmentManager().popBackStack();
                }

            }
        };
        // Tying the callback to the view's lifecycle drops it when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),callback);

        return v;
    }

    @Override
    public void onItemClicked(int index) {
        adapter.Select(index);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning true reports every menu item as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void showResults() {
        stopRefreshing();


        Log.w(TAG, "Show()");

        // With no questions, the previous adapter stays on screen, but the refresh spinner is
        // already stopped.
        if (questions ==null || questions.size()<=0){
            return;
        }


        // Sorting ascending by no puts question i at index i, so it lines up with answer i.
        Collections.sort(questions, new Comparator<Question>() {
            @Override
            public int compare(Question m1, Question m2) {
                return m1.no < m2.no ? -1 : 1;
            }
        });


        // Bands are 450 and up, 400 to 449, 300 to 399, 200 to 299, and below 200. Every call adds
        // one, so a refresh or lesson switch counts the same result again.
        if (result.p >=450){
            highScoreCount++;
        } else if (result.p >=400){
            midScoreCount++;
        }else if (result.p>=300){
            lowMidScoreCount++;
        } else if (result.p>=200){
            lowScoreCount++;
        } else {
            lowestScoreCount++;
        }


        // A lesson with no answer list skips the pairing, but the list is still redrawn below.
        if (answersByLesson.get(lessonKey) != null) {

            // Answers are paired with questions by position, which is why questions is sorted
            // first. The loop stops at the shorter of the two lists.
            for (int i = 0; i < ((List) answersByLesson.get(lessonKey)).size(); i++) {

                if (i>= questions.size()) break;
                Question q = (Question) questions.get(i);
                Answer answer = (Answer) ((List) answersByLesson.get(lessonKey)).get(i);
                // totPoint counts only answers with r above zero, while fulPoint counts every
                // paired answer. One correct and one blank over two sessions gives 1 of 2.
                q.totPoint = q.totPoint+(answer.r>0? 1 : 0);
                q.fulPoint++;
                // An r of 1 goes to correctKeys, and -1 or 0 goes to missedKeys. The next key is
                // the map's current size, so keys run 0, 1, 2 as long as nothing else removes
                // entries. Each value is the marked choice in parentheses, then the student's
                // name.
                if (answer.r == 1){
                    ((Question) questions.get(i)).correctKeys.put(q.correctKeys.size(), "(" + answer.getMarked() +")" + result.student.name);
                } else if (answer.r == -1){
                    ((Question) questions.get(i)).missedKeys.put(q.missedKeys.size(), "(" + answer.getMarked() +")" + result.student.name);
                } else if (answer.r == 0){
                    ((Question) questions.get(i)).missedKeys.put(q.missedKeys.size(), "(" + answer.getMarked() +")" + result.student.name);
                }
            }

        }

        // This runs even when no answers were paired, so the current lesson's questions still get
        // a new adapter.
        updateList();
    }


}
