/*
 * Shows how one student did in one lesson, topic by topic, using the student, test results and
 * curriculum nodes passed to the constructor. When the view is created, each result of the lesson
 * gets one listener for its exam's questions and one for the student's answers to that exam. Each
 * listener stores its list under the snapshot key and marks that key loaded. Once allDataLoaded
 * confirms both lists for every exam key, updateList adds up points and correct/missed entries per
 * curriculum node and shows the unit nodes in a ProgressTreeAdapter. The exam filter dialog
 * narrows which exams count and runs the same recount; onDestroyView removes the listeners.
 */
package answerkey2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.sysalio.pekiyi.BaseProgressActivity;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.CurriculumNode;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.TestQuestion;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.TestAnswer;
import com.sysalio.pekiyi.utils.MultiSpinner;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;
import com.sysalio.pekiyi.viewholders.ProgressTreeAdapter;

import app.answers.Answer;
import app.binding.FabRecyclerBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives row clicks and long clicks from ProgressTreeAdapter; the position it gets is an index
 * into items.
 */
public class StudentAnalysisFragment extends Fragment implements ProgressTreeAdapter.TreeViewHolder.ItemClickListener {


    private FabRecyclerBinding binding;


    private Student student;


    /**
     * Results given by the constructor, cast to TestResult; only those whose lessonKey equals
     * lessonKey are used, both for listening and for counting.
     */
    List results;
    /**
     * questions and answers are replaced by each snapshot, so they hold the latest exam's list;
     * the per-exam lists live in questionsByExam and answersByExam.
     */
    List questions;
    List answers;

    /**
     * Exam key to true once that exam's answers (or questions) snapshot arrived; allDataLoaded
     * reads these by exam key, so the list is only built if the snapshot key equals the exam key.
     */
    HashMap answersLoaded;
    HashMap questionsLoaded;

    /**
     * Null means no filter and every exam of the lesson counts; otherwise only results whose
     * examKey is in this list are counted.
     */
    List selectedExamKeys;
    /**
     * The rows handed to the adapter; onItemClicked casts items.get(position), so this must be the
     * same list the adapter shows.
     */
    List items = new ArrayList();
    /**
     * Every curriculum node of the lesson; updateList resets and refills the counters of each one.
     */
    List topics;

    String selectedKey;
    String lessonKey;
    String subtitle;

    /**
     * Set only by the argument constructor, like student; with the no-arg constructor student
     * stays null and onCreate and onCreateView send the user back to MainActivity.
     */
    FirebaseHelper repository;

    ProgressTreeAdapter adapter;
    BaseProgressActivity host;

    /**
     * Snapshot key to the list of questions (or answers) read for that exam; updateList looks them
     * up with result.examKey.
     */
    HashMap questionsByExam;
    HashMap answersByExam;

    /**
     * examKeys and examNames are filled together, so the same index gives an exam's key and its
     * name in the filter dialog.
     */
    List<String> examKeys;
    List<String> examNames;

    // where questionListener and answerListener listen
    List<DatabaseReference> questionRefs = new ArrayList<>();
    List<DatabaseReference> answerRefs = new ArrayList<>();

    public StudentAnalysisFragment() {
    }

    public StudentAnalysisFragment(Student student, List results, List topics, String selectedKey, String lessonKey, String subtitle) {
        this.topics = topics;
        this.results = results;
        this.selectedKey = selectedKey;
        this.lessonKey = lessonKey;
        this.subtitle = subtitle;
        this.student = student;
        repository = new FirebaseHelper();
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With false the framework does not call onCreateOptionsMenu, so the filter is reached
        // through the floating action button.
        setHasOptionsMenu(false);

        // Without a student nothing can be shown, so MainActivity is started with fragment 0 and
        // CLEAR_TOP, which removes the activities above it.
        if (student == null) {
            Intent myIntent = new Intent(requireActivity(), MainActivity.class);
            myIntent.putExtra("fragment", 0);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);

        } else {
            // The host is cast to MainActivity; another host activity would throw
            // ClassCastException here.
            MainActivity activity = (MainActivity) getActivity();
            activity.getSupportActionBar().setTitle(student.name);
            activity.getSupportActionBar().setSubtitle(subtitle);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_filter, menu);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FabRecyclerBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();


        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(recyclerView.getContext()));


        // Same guard as in onCreate; it returns before host, the exam lists or any listener is set
        // up.
        if (student == null) {
            Intent myIntent = new Intent(requireActivity(), MainActivity.class);
            myIntent.putExtra("fragment", 0);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);

            return rootView;

        }


        // The host must be a BaseProgressActivity; its progress stays up until updateList finishes
        // or a listener reports a failed read.
        host = ((BaseProgressActivity) getActivity());
        host.showProgress();


        // All per-view state is rebuilt here, so a recreated view starts with nothing loaded.
        examKeys = new ArrayList<>();
        examNames = new ArrayList<>();

        questions = new ArrayList<>();
        answers = new ArrayList<>();
        answersLoaded = new HashMap<>();
        questionsLoaded = new HashMap<>();

        questionsByExam = new HashMap<>();
        answersByExam = new HashMap<>();

        for (TestResult result : ((List<TestResult>) results)) {
            if (!result.lessonKey.equals(lessonKey))
                continue;

            Log.i("StudentAnalysisFragment", "result.examKey: " + result.examKey);
            examKeys.add(result.examKey);
            examNames.add(result.examName);
            // Each exam of this lesson gets one question listener and one answer listener. The
            // list is built only when both have reported for every exam. onDestroyView removes
            // them.
            questionRefs.add(repository.listenExamQuestionsPath(student, result.examKey, questionListener));
            answerRefs.add(repository.listenStudentExamRecords(student, result.examKey, answerListener));

        }

        binding.actionButton.setOnClickListener(view -> showExamFilterDialog());

        FirebaseCrashlytics.getInstance().log("StudentAnalysisFragment: results: " + results.size());

        Log.i("StudentAnalysisFragment", "onCreateView: " + examKeys.size());

        // hide the button while scrolling down, show it again when scrolling up or at the top
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A scroll step of more than 10 pixels down hides the button and more than 10 up
                // shows it; smaller steps change nothing.
                if (dy > 10 && binding.actionButton.isShown())
                    binding.actionButton.hide();
                if (dy < -10 && !binding.actionButton.isShown())
                    binding.actionButton.show();

                // canScrollVertically(-1) is false at the top of the list, where the button is
                // always shown.
                if (!recyclerView.canScrollVertically(-1)) {
                    binding.actionButton.show();
                }
            }
        });


        return rootView;
    }


    /**
     * Builds a multi-choice spinner over the exam names and keys, preselects the current filter,
     * and on OK stores the new filter and recounts all nodes.
     */
    private void showExamFilterDialog() {

        MultiSpinner multiSpinner = new MultiSpinner(getActivity());
        multiSpinner.setItems(examNames, examKeys, getString(R.string.select_exams), -1, new MultiSpinner.SelectionListener() {


            @Override
            public void onItemsSelected(boolean[] selected) {
            }
        });

        // For each stored key the matching index is selected; with examKeys [a, b, c] and
        // selectedExamKeys [c], setSelected(2) is called.
        if (selectedExamKeys != null) {
            for (String selectedExamKey : (List<String>) selectedExamKeys)
                for (String key : examKeys) {
                    if (selectedExamKey.equals(key)) {
                        multiSpinner.setSelected(examKeys.indexOf(key));
                    }
                }

        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.FilterDialogTheme);
        builder.setTitle(R.string.filter_exams);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.addView(multiSpinner);

        builder.setView(layout);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty choice is saved as null so that every exam counts again; a non-empty
                // one must hold exam keys, since updateList compares it with result.examKey.
                if (multiSpinner.getSelectedSubeList().size() == 0)
                    selectedExamKeys = null;
                else
                    selectedExamKeys = multiSpinner.getSelectedSubeList();

                // With a null node updateList does the full recount and rebuilds the adapter; the
                // key argument is only logged.
                updateList("0", null);

                dialog.dismiss();

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Item rows are only selected; topic rows are selected and passed to updateList; any other row
     * is passed to updateList without selection. A non-null node makes updateList call
     * adapter.Yenile2 and skip the recount.
     */
    @Override
    public void onItemClicked(int position) {
        if (binding.recyclerView.getAdapter() instanceof ProgressTreeAdapter) {

            CurriculumNode curriculumNode = (CurriculumNode) items.get(position);


            if (curriculumNode.isItem()) {

                adapter.Select(position);


            } else if (curriculumNode.isTopic()) {

                adapter.Select(position);
                updateList(curriculumNode.key, curriculumNode);

            } else {

                updateList(curriculumNode.key, curriculumNode);

            }


        }

    }

    /**
     * Returning true consumes the long click, so no normal click follows it.
     */
    @Override
    public boolean onItemLongClicked(int position) {

        if (binding.recyclerView.getAdapter() instanceof ProgressTreeAdapter) {
            adapter.Select(position);
        }
        return true;
    }

    /**
     * The filter menu item opens the same dialog as the button; true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_filter:
                showExamFilterDialog();
                break;

            default:
                break;

        }

        return true;
    }

    /**
     * Each exam's question snapshot is stored under its key, and the exam is marked loaded.
     * Because the listener stays attached, a later change to any exam runs it again and rebuilds
     * the whole list.
     */
    ValueEventListener questionListener = new ValueEventListener() {

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A failed read never reports as loaded, so the progress is closed here.
            if (!isAdded())
                return;
            host.dismissProgress();
            Toast.makeText(getActivity(), R.string.error_string, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {
            if (!isAdded())
                return;

            // A new list for each snapshot keeps the list already stored for another exam from
            // being changed.
            questions = new ArrayList<>();
            for (DataSnapshot document : dataSnapshot.getChildren()) {
                TestQuestion question = document.getValue(TestQuestion.class);
                // Duplicates are dropped by TestQuestion.equals.
                if (!questions.contains(question))
                    questions.add(question);

            }
            Log.i("StudentAnalysisFragment", "questionListener: " + dataSnapshot.getKey());
            questionsByExam.put(dataSnapshot.getKey(), questions);
            questionsLoaded.put(dataSnapshot.getKey(), true);
            FirebaseCrashlytics.getInstance().log("dataSnapshot.getKey(Q)" + dataSnapshot.getKey());

            if (allDataLoaded()) {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log("answers.size()" + answers.size());
                crashlytics.log("questions.size()" + questions.size());
                crashlytics.log("results.size()" + results.size());
                crashlytics.log("StudentAnalysisFragment: everything_ok");

                // Called by whichever listener reports last, questions or answers; both paths give
                // updateList a null node and so do the full recount.
                updateList(selectedKey, null);

            }
        }
    };
    ValueEventListener answerListener = new ValueEventListener() {

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A failed read never reports as loaded, so the progress is closed here.
            if (!isAdded())
                return;
            host.dismissProgress();
            Toast.makeText(getActivity(), R.string.error_string, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            if (!isAdded())
                return;

            // Same pattern as the question listener: a fresh list for each snapshot, stored under
            // the snapshot key.
            answers = new ArrayList<>();
            for (DataSnapshot document : dataSnapshot.getChildren()) {
                TestAnswer answerTest = document.getValue(TestAnswer.class);
                if (answerTest == null)
                    continue;

                // older records without "marked" are read in the previous answer format
                if (TextUtils.isEmpty(answerTest.marked)) {
                    Answer answer = document.getValue(Answer.class);
                    if (answer != null) {
                        // Old-format records get the number answers.size() + 1, their place in the
                        // kept list; after two kept answers the next one becomes number 3, and
                        // updateList matches it to question 3.
                        answerTest = new TestAnswer("", answers.size() + 1, answer.getMarked(), answer.getResult(), answer.p);

                    }


                }

                // Duplicates are dropped by TestAnswer.equals.
                if (!answers.contains(answerTest))
                    answers.add(answerTest);

            }
            answersByExam.put(dataSnapshot.getKey(), answers);

            FirebaseCrashlytics.getInstance().log("dataSnapshot.getKey(A)" + dataSnapshot.getKey());
            Log.i("StudentAnalysisFragment", "answersListener: " + dataSnapshot.getKey());
            answersLoaded.put(dataSnapshot.getKey(), true);
            if (allDataLoaded()) {

                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log("answers.size()" + answers.size());
                crashlytics.log("questions.size()" + questions.size());
                crashlytics.log("results.size()" + results.size());
                crashlytics.log("StudentAnalysisFragment: everything_ok");
                updateList("0", null);

            }

        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both reference lists are cleared after removing, so the next onCreateView registers a
        // fresh set and no listener is left attached twice.
        for (DatabaseReference ref : questionRefs) ref.removeEventListener(questionListener);
        for (DatabaseReference ref : answerRefs) ref.removeEventListener(answerListener);
        questionRefs.clear();
        answerRefs.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list when the data is already complete, for example when the fragment comes
        // back into view; before that the listeners build it.
        if (topics != null && allDataLoaded()) {
            updateList("0", null);
        }
        if (student != null) {
            MainActivity activity = (MainActivity) getActivity();
            activity.getSupportActionBar().setTitle(student.name);
        }

    }

    // true once both questions and answers of every exam have been received
    boolean allDataLoaded() {
        // With no exam for this lesson the loop does not run and true is returned, so onResume
        // builds a list with all counters at zero.
        for (String examKey : examKeys) {
            // A missing entry means that exam's snapshot has not arrived yet.
            if ((answersLoaded.get(examKey) == null || questionsLoaded.get(examKey) == null))
                return false;
            // The stored values are Boolean objects and are unboxed here; only true counts as
            // loaded.
            if (!((boolean) (answersLoaded.get(examKey))) || !((boolean) (questionsLoaded.get(examKey))))
                return false;

        }
        return true;
    }

    /**
     * With a node it only hands topics and that node to adapter.Yenile2. Without one it recounts
     * every node and rebuilds the adapter from the unit nodes.
     */
    public void updateList(String newNodeKey, CurriculumNode curriculumNode) {

        Log.i("StudentAnalysisFragment", "updateList: " + newNodeKey);
        if (curriculumNode != null) {

            adapter.Yenile2(topics, curriculumNode);
            return;
        }

        for (CurriculumNode topic : (List<CurriculumNode>) topics) {

            // Counters are reset first, so a repeated call, for example after changing the filter,
            // does not add the same answers twice.
            topic.correctKeys.clear();
            topic.missedKeys.clear();
            topic.blankKeys.clear();
            topic.answerCount = 0;
            topic.point = 0;
            topic.total = 0;

            for (TestResult result : (List<TestResult>) results) {

                if (selectedExamKeys != null)
                    if (!selectedExamKeys.contains(result.examKey))
                        continue;


                if (!result.lessonKey.equals(lessonKey))
                    continue;

                // A question counts for this node when one of its tagged curriculum nodes has this
                // node's key as its key, unitKey or topicKey, so one answer adds to its item, its
                // topic and its unit.
                for (TestQuestion question : (List<TestQuestion>) questionsByExam.get(result.examKey)) {
                    if (question.items != null)
                        for (CurriculumNode node : question.items) {


                            if (topic.key.equals(node.key) || topic.key.equals(node.unitKey) || topic.key.equals(node.topicKey)) {
                                for (TestAnswer answer : (List<TestAnswer>) answersByExam.get(result.examKey)) {

                                    // Answers are joined to questions by number. For question 5
                                    // worth 4, answered B with result "D" and point 4: point +4,
                                    // total +4, answerCount +1, and "(B:4)ExamName-5" is added to
                                    // correctKeys.
                                    if (answer.no == question.no) {
                                        topic.point += answer.point;
                                        topic.total += question.point;
                                        topic.answerCount++;
                                        if (answer.result.equals("D")) {
                                            // Each map's key is its size at insert time, so
                                            // entries get the keys 0, 1, 2 in the order they were
                                            // found.
                                            topic.correctKeys.put(topic.correctKeys.size(), "(" + answer.marked + ":" + question.point + ")" + result.examName + "-" + question.no);
                                        } else if (answer.result.equals("Y")) {
                                            topic.missedKeys.put(topic.missedKeys.size(), "(" + answer.marked + ":" + question.point + ")" + result.examName + "-" + question.no);
                                        } else if (answer.result.equals("0")) {
                                            // "Y" and "0" both go to missedKeys; for "0" a multi
                                            // question shows earned/possible points, and any other
                                            // result code goes to correctKeys as earned/possible.
                                            topic.missedKeys.put(topic.missedKeys.size(), "(" + (question.isMulti ? answer.point + "/" + question.point : answer.marked) + ")" + result.examName + "-" + question.no);
                                        } else
                                            topic.correctKeys.put(topic.correctKeys.size(), "(" + answer.point + "/" + question.point + ")" + result.examName + "-" + question.no);

                                    }


                                }


                            }


                        }
                }


            }

        }
        // Only unit nodes become rows; deeper nodes are reached through the adapter.
        items = new ArrayList<>();

        for (CurriculumNode node : (List<CurriculumNode>) topics) {
            if (node.isUnit())
                items.add(node);

        }

        // A new adapter is made on every full recount, so any selection held by the old one is
        // dropped.
        adapter = new ProgressTreeAdapter(getActivity(), this, items);

        binding.recyclerView.setAdapter(adapter);


        host.dismissProgress();

        FirebaseCrashlytics.getInstance().log("StudentAnalysisFragment: adapter_ok");


    }


}
