/*
 * Shows how one student did on each curriculum node across a set of exams, for the lesson picked
 * in a toggle group. It first gathers the student's answers for every lesson of every exam through
 * FirebaseHelper callbacks into resultsByKey. Once all have arrived, it gets the lesson's
 * curriculum nodes, either from MainActivity.itemMap or from a fetch that also fills that cache.
 * It then loads each exam's questions, copying answer keys and topics from booklet A when the
 * student sat another booklet. When every exam has its questions, updateAnalysis tallies answers
 * per node and shows the unit rows, and switching lessons reruns the node and question stages.
 */
package app.answerkey;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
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
import com.sysalio.pekiyi.viewholders.ProgressTreeAdapter;

import app.binding.FragmentLgsBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAnalysisFragment extends Fragment implements ProgressTreeAdapter.TreeViewHolder.ItemClickListener, FirebaseHelper.SnapshotCallback {
    boolean loaded = false;
    int position = 0;
    FirebaseHelper repository;
    private FragmentLgsBinding binding;
    private ProgressTreeAdapter adapter;
    /**
     * items holds every node of the current lesson's curriculum. visibleItems holds the rows
     * handed to the adapter, and onItemClicked indexes into it by adapter position.
     */
    private List<CurriculumNode> visibleItems, items;
    /**
     * Both map an exam key to a List of Question. bookletAQuestions always holds the booklet A
     * list, while questionsByExam holds whichever booklet the student sat for the current lesson.
     */
    private Map bookletAQuestions, questionsByExam;
    /**
     * The default lessonKey is the one Button_T selects, and onSnapshot resets to it before the
     * first analysis.
     */
    private String lessonKey = "-Kkk-bPGKdoRghCu0Qef", booklet = "A";
    private Map<String, Map<String, List<Answer>>> resultsByKey;//examKey--lessonKey--answers
    /**
     * Keys are the grade number joined to a lesson key; grade 7 with lessonKey
     * "-KgKUPck1n8NnCkhUye6" looks up "7-KgKUPck1n8NnCkhUye6". The value is the id passed to
     * listenItemsPack and used as the MainActivity.itemMap key. Some entries share a value, so
     * those grade and lesson pairs read and write one cached node list.
     */
    public static Map<String, String> gradeLessonIds = new HashMap<String, String>() {{
        put("5-Kkk-bPGKdoRghCu0Qef", "-N7eSOsv7YVlhGiVhSA0");
        put("6-Kkk-bPGKdoRghCu0Qef", "-N7eRlvYGf4bWzmYPEHe");
        put("7-Kkk-bPGKdoRghCu0Qef", "-N7eRBWrkPe0PWrNzpPL");
        put("8-Kkk-bPGKdoRghCu0Qef", "-N7dr8DUgcCq985c_j0h");
        put("5-KrBTl6a3jkczMAo8JLz", "-KqT7JxtMaSb8GWoUaqI");
        put("6-KrBTl6a3jkczMAo8JLz", "-LRjpG8CGGTd4YcoieDF");
        put("7-KrBTl6a3jkczMAo8JLz", "-LMc79sKi6Y8QOLeoeYv");
        put("5-KgT0b5TUKdMUVA060Gd", "-KqT7JxtMaSb8GWoUaqI");
        put("6-KgT0b5TUKdMUVA060Gd", "-LRjpG8CGGTd4YcoieDF");
        put("7-KgT0b5TUKdMUVA060Gd", "-LMc79sKi6Y8QOLeoeYv");
        put("8-KgT0b5TUKdMUVA060Gd", "-NG0IkO1xDI7QoTSj_Ol");
        put("5-Kjqdeof2BcJ4SPvY6NL", "-MkIjYOxQdvhzMrhdne4");
        put("6-Kjqdeof2BcJ4SPvY6NL", "-LVF46U36TM529KrjPu8");
        put("7-Kjqdeof2BcJ4SPvY6NL", "-MkIjhuFBRCo240ZCcbS");
        put("8-Kjqdeof2BcJ4SPvY6NL", "-LtyXirukg3TseIilUhw");
        put("5-KuuchLq2MTNAqJSD6uq", "-KqSKc7GxmvQb0mi0Y2M");
        put("6-KuuchLq2MTNAqJSD6uq", "-LMc2QTxenkT0blrSfxX");
        put("7-KuuchLq2MTNAqJSD6uq", "-LMc4LMiX-oOgfjvaLsg");
        put("8-KuuchLq2MTNAqJSD6uq", "-LMc5F3iLmPG1vWxzYbO");
        put("5-KgKUPck1n8NnCkhUye6", "-KqT74T0U8KcxbtvKpli");
        put("6-KgKUPck1n8NnCkhUye6", "-LMc0zMX89d3SmoCAvbu");
        put("7-KgKUPck1n8NnCkhUye6", "-LMc1CugvsQVCs9BKdvM");
        put("8-KgKUPck1n8NnCkhUye6", "-LMc1OniNFD_Jvv6eYyi");
        put("5-KXUh6rZ1AjX6qeCStLu", "-KqSCMQZdf3X6N17t7DX");
        put("6-KXUh6rZ1AjX6qeCStLu", "-LMc-bULw2TGj1EZyNXC");
        put("7-KXUh6rZ1AjX6qeCStLu", "-LMc-D6tmPXn3wJC6ySP");
        put("8-KXUh6rZ1AjX6qeCStLu", "-LMbzW288B64fpZRGW7M");
    }};

    private Map<String, ExamResult> resultsByExamKey;
    private static final String TAG = QuestionAnalysisFragment.class.getSimpleName();
    private Student student;
    private List<Exam> exams;
    String defaultBooklet = "0";
    private int grade;

    /**
     * Results are indexed by dKey so that loadQuestions can find each exam's booklet by exam key.
     */
    public QuestionAnalysisFragment(Student student, List<Exam> exams, List<ExamResult> results, int grade) {
        this.exams = exams;
        this.student = student;
        // If two results share a dKey, the later one in the list replaces the earlier.
        resultsByExamKey = new HashMap<>();
        for (ExamResult result : results) {
            resultsByExamKey.put(result.dKey, result);
        }
        this.student = student;
        this.grade = grade;

    }

    /**
     * Expects resultsByKey to be set by loadAllLessons first. With no exams, or exams with no
     * lessons, it returns true at once.
     */
    private boolean allLessonsLoaded() {
        for (Exam exam : exams) {
            if (resultsByKey.get(exam.key) == null) {
                return false;//one exam not loaded
            }
            for (String s : exam.lessons) {
                if (resultsByKey.get(exam.key).get(s) == null) {
                    return false;//one focus not loaded
                }
            }
        }
        return true;
    }

    /**
     * Issues one fetch per exam and lesson pair, each reporting back to onSnapshot. Replacing
     * resultsByKey first throws away answers from any earlier round.
     */
    private void loadAllLessons() {
        resultsByKey = new HashMap<>();
        for (Exam exam : exams) {
            for (String lessonKey : exam.lessons) {
                this.repository.fetchStudentExamAnswers(this.student, exam.key, lessonKey, this);
            }
        }
    }

    /**
     * Reads the node list for the current grade and lesson once, caches it, and then starts the
     * booklet A question load for every exam.
     */
    private void loadItems() {
        loaded = false;
        Log.w(TAG, "getItems()");
        repository.listenItemsPack(QuestionAnalysisFragment.gradeLessonIds.get(this.grade + this.lessonKey), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                items = new ArrayList<>();
                // A callback arriving after the fragment is detached only unregisters itself, so
                // requireActivity below is never reached without an activity.
                if (!isAdded()) {//deleted Fragment
                    repository.removeListener(snapshot.getRef(), this);
                    return;
                }
                FirebaseCrashlytics.getInstance().log(TAG + " itemListener");
                for (DataSnapshot ds : snapshot.getChildren()) {
                    CurriculumNode item = ds.getValue(CurriculumNode.class);
                    // Nodes already present, as judged by contains, are skipped, so repeated
                    // children add one entry.
                    if (!items.contains(item)) {
                        items.add(item);
                    }
                }
                String itemMapKey = QuestionAnalysisFragment.gradeLessonIds.get(grade + lessonKey);
                if (!TextUtils.isEmpty(itemMapKey) && items.size() > 0) {
                    // A copy goes into the in-memory cache, and the whole cache is then written as
                    // JSON to the "myPrefs" preferences under "itemMap".
                    MainActivity.itemMap.put(itemMapKey, new ArrayList<>(items));
                    Gson jsonConverter = new Gson();
                    String jsonMap = jsonConverter.toJson(MainActivity.itemMap);
                    requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("itemMap", jsonMap).apply();
                } else {
                    FirebaseCrashlytics.getInstance().log("grade: " + grade + " lessonKey" + lessonKey);
                    FirebaseCrashlytics.getInstance().recordException(new Exception("itemMap Exception"));
                }
                bookletAQuestions = new HashMap<>();
                questionsByExam = new HashMap<>();
                for (Exam exam : exams) {
                    loadQuestions(exam.key, "A");
                }
                // Removing the listener after the first delivery turns the subscription into a
                // one-shot read.
                repository.removeListener(snapshot.getRef(), this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }


    /**
     * Expects questionsByExam to be non-null. True once every exam has stored its question list,
     * whatever booklet it came from.
     */
    private boolean questionsLoaded() {
        for (Exam exam : exams) {
            if (questionsByExam.get(exam.key) == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a student, onCreateView has already handed back to MainActivity.
        if (student == null) {
            return;
        }
        // Only grade 8 keeps the layout's own label on the social button.
        if (this.grade != 8) {
            binding.socialButton.setText("Sosyal");
        }
        // The first analysis is started by onSnapshot once every answer set is in, not by a button
        // check.
        loadAllLessons();
        binding.lessonToggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(@NonNull MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                // Unchecking a button does nothing; only the newly checked one starts a reload. An
                // id not listed below leaves lessonKey unchanged.
                if (isChecked) {
                    // Cleared so answers from the previous lesson don't count toward completion. A
                    // late callback from the old lesson recreates the map, which is why
                    // loadQuestions checks for null.
                    questionsByExam = null;
                    if (checkedId == R.id.Button_T) {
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
                    // A cache hit skips the network read and starts question loading at once with
                    // a copy of the cached nodes.
                    if (MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(grade + lessonKey)) == null) {
                        loadItems();
                    } else {
                        items = new ArrayList<>((Collection) MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(grade + lessonKey)));
                        bookletAQuestions = new HashMap<>();
                        questionsByExam = new HashMap<>();
                        for (Exam exam : exams) {
                            loadQuestions(exam.key, "A");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The cast requires the host activity to be MainActivity. The title is set only when a
        // student is present, but the subtitle is always set.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (student != null) {
            mainActivity.getSupportActionBar().setTitle(student.name);
        }
        mainActivity.getSupportActionBar().setSubtitle(getString(R.string.examResult));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentLgsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        FirebaseCrashlytics.getInstance().log("QuestionAnalysisFragment");
        // A fragment created through the empty constructor has no student, so it hands back to
        // MainActivity and finishes the activity.
        if (student == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
        }
        repository = new FirebaseHelper();
        // Only the layout manager is set here; the adapter is attached later by updateAnalysis.
        setupRecycler(binding.recyclerView);

        binding.extraView.setVisibility(View.GONE);

        return view;
    }

    /**
     * The Android fragment manager uses this public no-argument constructor when it recreates the
     * fragment, which leaves student and exams unset.
     */
    public QuestionAnalysisFragment() {
    }


    private void setupRecycler(@NonNull RecyclerView recycler) {
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
    }


    /**
     * Booklet "A" is always requested first for each exam. Other booklets are requested only from
     * the A callback, so bookletAQuestions is filled before they arrive.
     */
    public void loadQuestions(String examKey, String bookletNumber) {
        repository.listenDenemeQuestions(student, examKey, lessonKey, bookletNumber, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!isAdded()) {
                    return;
                }
                FirebaseCrashlytics.getInstance().log("AnswerKeyFragment questionListener");
                List<Question> aQuestions = null, bookletQuestions = null;
                if (bookletNumber.equals("A")) {
                    aQuestions = new ArrayList<>();
                } else {
                    bookletQuestions = new ArrayList<>();
                }
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Question question = ds.getValue(Question.class);
                    // Each curriculum node whose key maps to true in question.keys is attached to
                    // the question, and its name is appended to topic. Two matching nodes named
                    // "X" and "Y" give the topic "X, Y". A key mapped to false or absent attaches
                    // nothing.
                    if (question.keys != null) {
                        for (CurriculumNode mappedItem : items) {
                            if (question.keys.get(mappedItem.key) != null && question.keys.get(mappedItem.key)) {
                                if (question.items == null) {
                                    question.items = new ArrayList<>();
                                }
                                question.items.add(mappedItem);
                                if (TextUtils.isEmpty(question.topic)) {
                                    question.topic = mappedItem.name;
                                } else
                                    question.topic += ", " + mappedItem.name;
                            }
                        }
                    }
                    if (bookletNumber.equals("A")) {
                        if (!aQuestions.contains(question)) {
                            aQuestions.add(question);
                        }
                    } else {
                        if (!bookletQuestions.contains(question)) {
                            bookletQuestions.add(question);
                        }
                    }
                }
                if (bookletNumber.equals("A")) {
                    bookletAQuestions.put(examKey, aQuestions);
                    // Every exam key needs an ExamResult whose dKey matches it, or this lookup
                    // yields null.
                    if (resultsByExamKey.get(examKey).getKitapcik(lessonKey).equals("A")) {
                        if (questionsByExam == null) {
                            questionsByExam = new HashMap<>();
                        }
                        questionsByExam.put(examKey, aQuestions);
                        if (questionsLoaded()) {
                            updateAnalysis(defaultBooklet, null);
                        }
                    } else {
                        // The A list is already stored in bookletAQuestions, and the booklet pass below
                        // depends on it being there.
                        loadQuestions(examKey, resultsByExamKey.get(examKey).getKitapcik(lessonKey));
                    }
                } //bookletNumber specific
                else if (bookletQuestions != null && bookletAQuestions.get(examKey) != null) {
                    for (Question bookletQuestion : bookletQuestions) {
                        for (Question aQuestion : (List<Question>) bookletAQuestions.get(examKey)) {
                            if (bookletQuestion.A == aQuestion.no) {
                                bookletQuestion.cor = aQuestion.cor;
                                bookletQuestion.items = aQuestion.items;
                                bookletQuestion.topic = aQuestion.topic;
                            }
                        }
                    }
                    if (questionsByExam == null) {
                        questionsByExam = new HashMap<>();
                    }
                    questionsByExam.put(examKey, bookletQuestions);
                    // Each exam's callback checks completion, so the analysis runs once the last
                    // exam's list lands, in whatever order they arrive.
                    if (questionsLoaded()) {
                        updateAnalysis(defaultBooklet, null);
                    }
                }
                repository.removeListener(snapshot.getRef(), this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }

        });
    }


    /**
     * With a parentNode, only the adapter's Yenile2 is called with items and that node, and the
     * method returns without recounting or rebuilding the adapter. With null, every node's tallies
     * are reset and recounted from the answers and questions of the current lesson, and a new
     * adapter of unit rows replaces the old one.
     */
    public void updateAnalysis(String unitKey, @Nullable CurriculumNode parentNode) {
        if (parentNode != null) {
            adapter.Yenile2(items, parentNode);//process items
            return;
        } else {
            for (CurriculumNode topic : items) {
                topic.correctKeys.clear();
                topic.missedKeys.clear();
                topic.blankKeys.clear();
                topic.answerCount = 0;
                topic.point = 0;
                topic.total = 0;
                for (Exam exam : exams) {
                    // Exams without stored results for the current lesson add nothing.
                    if (resultsByKey.get(exam.key) != null && resultsByKey.get(exam.key).get(lessonKey) != null) {
                        // Expects questionsByExam to hold a list for this exam, which
                        // questionsLoaded ensures on the path from loadQuestions.
                        for (Question question : (List<Question>) questionsByExam.get(exam.key)) {
                            if (question.items != null) {
                                for (CurriculumNode item : question.items) {
                                    // A node matches a tagged item if it is that item, or its unit
                                    // or topic. A single answer is counted once per matching
                                    // tagged item. A unit node that is the unitKey of two items
                                    // tagged on one question therefore gains 2 in total for that
                                    // answer.
                                    if (topic.key.equals(item.key) || topic.key.equals(item.unitKey) || topic.key.equals(item.topicKey)) {
                                        for (Answer answer : resultsByKey.get(exam.key).get(lessonKey)) {//topic specific item count
                                            // Answers are joined to questions by number, so only
                                            // answers whose n equals question.no count.
                                            if (answer.n == question.no) {
                                                topic.total++;
                                                topic.answerCount++;
                                                // "D" adds a point and a correct entry. "Y" and "0"
                                                // add a missed entry, and any other result adds a
                                                // correct entry without a point. total and
                                                // answerCount always rise together.
                                                if (answer.getResult().equals("D")) {
                                                    topic.point++;
                                                    // The key is the map size before insertion, so
                                                    // entries are numbered 0, 1, 2 and so on. An answer
                                                    // marked "B" on question 5 of an exam named "E1"
                                                    // reads "(B)E1 Soru:5".
                                                    int correctKey = topic.correctKeys.size();
                                                    topic.correctKeys.put(correctKey, "(" + answer.getMarked() + ")" + exam.name + " Soru:" + question.no);
                                                } else if (answer.getResult().equals("Y")) {
                                                    topic.missedKeys.put(topic.missedKeys.size(), "(" + answer.getMarked() + ")" + exam.name + " Soru:" + question.no);
                                                } else if (answer.getResult().equals("0")) {
                                                    topic.missedKeys.put(topic.missedKeys.size(), "(" + answer.getMarked() + ")" + exam.name + " Soru:" + question.no);
                                                } else {
                                                    topic.correctKeys.put(topic.correctKeys.size(), "(" + answer.getMarked() + ")" + exam.name + " Soru:" + question.no);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }//end for exam
            }
        }
        // Only nodes for which isUnit() is true become the starting rows.
        visibleItems = new ArrayList<>();
        for (final CurriculumNode sP : items) {
            if (sP.isUnit()) {
                visibleItems.add(sP);
            }
        }
        adapter = new ProgressTreeAdapter(super.getActivity(), this, visibleItems);
        binding.recyclerView.setAdapter(adapter);
        FirebaseCrashlytics.getInstance().log(TAG + ": adapter_ok");
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Positions index visibleItems, which updateAnalysis built. Items are only selected, topics
     * are selected and passed to updateAnalysis, and any other node is only passed to
     * updateAnalysis.
     */
    @Override
    public void onItemClicked(int adapterPosition) {
        if (binding.recyclerView.getAdapter() instanceof ProgressTreeAdapter) {
            CurriculumNode node = visibleItems.get(adapterPosition);
            if (node.isItem()) {
                adapter.Select(adapterPosition);
            } else if (node.isTopic()) {
                adapter.Select(adapterPosition);
                this.updateAnalysis(node.key, node);
            } else {
                this.updateAnalysis(node.key, node);
            }
        }
    }

    /**
     * The long click is always consumed, and it also selects the row when the tree adapter is
     * attached.
     */
    @Override
    public boolean onItemLongClicked(int adapterPosition) {
        if (binding.recyclerView.getAdapter() instanceof ProgressTreeAdapter) {
            adapter.Select(adapterPosition);
        }
        return true;
    }

    /**
     * Every menu selection is reported as handled without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * key is the exam key given to fetchStudentExamAnswers. Each child of the snapshot becomes one
     * Answer, in snapshot order.
     */
    @Override
    public void onSnapshot(String key, DataSnapshot dataSnapshot) {
        List<Answer> lessonAnswers = new ArrayList<>();
        // The first lesson that reports for an exam creates that exam's inner map, and later
        // lessons add to it.
        if (resultsByKey.get(key) == null)
            resultsByKey.put(key, new HashMap<>());
        Map m = resultsByKey.get(key);
        String lessonKey = dataSnapshot.getKey();
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            lessonAnswers.add(ds.getValue(Answer.class));
        }

        // The exam key is stripped from the snapshot key. What remains must equal an entry in
        // exam.lessons, or allLessonsLoaded never returns true and analysis never starts.
        m.put(lessonKey.replace(key, ""), lessonAnswers);
        resultsByKey.put(key, m);
        // Nothing runs until every lesson of every exam has reported. After that, each further
        // callback restarts the whole load for the first lesson.
        if (this.allLessonsLoaded()) {
            this.lessonKey = "-Kkk-bPGKdoRghCu0Qef";
            // This mirrors the toggle handler's cache check, but always for the default lesson.
            if (MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(grade + this.lessonKey)) == null) {
                loadItems();
            } else {
                items = new ArrayList<>((Collection) MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(grade + this.lessonKey)));
                bookletAQuestions = new HashMap<>();
                questionsByExam = new HashMap<>();
                for (Exam exam : exams) {
                    loadQuestions(exam.key, "A");
                }
            }
        }
    }
}
