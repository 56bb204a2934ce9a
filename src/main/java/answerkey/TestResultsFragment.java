/*
 * Shows one student's results on each curriculum node of a book's lesson, as a tree of units.
 * Loading runs as a chain. onCreateView takes the lesson's items from MainActivity.itemMap or
 * fetches them once through loadItems, and then asks for the student's answers, which arrive in
 * onSnapshot. onSnapshot builds a TestResult for each exam and starts a question listener for each
 * one. questionsListener links every question to the items it covers, and once loadedFlags shows
 * all exams in, refreshList counts answers per node and installs a new ProgressTreeAdapter. The
 * action button opens a picker of shared books from the same lesson, and the tests of the books
 * chosen there narrow the count through selectedKeys.
 */
package answerkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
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

import app.answers.Book;
import app.answers.Exam;
import app.answers.Question;
import app.answerkey.QuestionAnalysisFragment;
import app.binding.FabRecyclerBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own SnapshotCallback, so loadStudentAnswers reports into onSnapshot below.
 */
public class TestResultsFragment extends Fragment implements ProgressTreeAdapter.TreeViewHolder.ItemClickListener, FirebaseHelper.SnapshotCallback {

    private FabRecyclerBinding binding;

    private static final String TAG = "b";

    /**
     * Exam keys that refreshList counts; null means every exam counts.
     */
    List selectedKeys;
    private Exam test = null;
    private Book book;
    private Student student;
    List units = new ArrayList<>();
    List items, exams, examQuestions, examQueue, topicKeys;
    /**
     * Flags keyed per pending key, read only by allAnswersLoaded.
     */
    HashMap answersLoaded;
    HashMap resultsLoaded;
    /**
     * answersByExam maps each exam key to its TestAnswer list; questionsByExam maps each exam key
     * to its TestQuestion list and fills in as each question listener fires.
     */
    HashMap answersByExam, questionsByExam;
    /**
     * Exam key to whether that exam's questions have arrived; onSnapshot rebuilds it.
     */
    private Map loadedFlags;
    String lessonKey;
    String title;
    List pendingKeys;
    ProgressTreeAdapter adapter;
    FirebaseDataHelper dataHelper;

    BaseProgressActivity host;

    /**
     * The no-arg constructor leaves student, book and dataHelper null. onCreateView sends the
     * user back to MainActivity in that case.
     */
    public TestResultsFragment(Book book, Exam test, Student student, String lessonKey, String title) {
        super();
        this.lessonKey = lessonKey;
        this.title = title;
        this.book = book;
        this.test = test;
        this.student = student;
        dataHelper = new FirebaseDataHelper(student);
    }

    public TestResultsFragment() {
    }

    /**
     * tests must hold an entry for every book, because the preselect loop and the Done handler
     * both look up each book's list.
     */
    private void showSubjectPicker(final List books, final Map tests) {
        // Books and tests arrive through async callbacks, so the fragment may already be detached,
        // and then getActivity and getString have no host.
        if (!isAdded()) return;
        final MultiSpinner spinner = new MultiSpinner(getActivity());
        List names = new ArrayList();
        List keys = new ArrayList();
        for (Book s :
                (List<Book>) books) {
            names.add(s.name);
            keys.add(s.key);
        }
        spinner.setItems(names, keys, getString(R.string.select_all), -1, new MultiSpinner.SelectionListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {
            }
        });
        // A book is preselected when any of its test keys is in selectedKeys, so setSelected can
        // run more than once for the same book.
        if (selectedKeys != null) {
            for (Object selected : selectedKeys) {
                for (Object a : books) {
                    for (String aTopic : (List<String>) tests.get(((Book) a).key)) {
                        if (((String) selected).equals(aTopic)) {
                            spinner.setSelected(books.indexOf(a));
                        }
                    }
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.subjects);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.addView(spinner);
        builder.setView(linearLayout);

        DialogInterface.OnClickListener doneListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing nothing clears the filter instead of filtering everything out.
                // Otherwise the selected book keys expand to the union of their test keys; for
                // example, book A with t1 and t2 plus book B with t3 gives [t1, t2, t3].
                if (spinner.getSelectedSubeList().size() == 0) {
                    selectedKeys = null;
                } else {
                    selectedKeys = new ArrayList();
                    for (String x : spinner.getSelectedSubeList()) {
                        for (String key : ((List<String>) tests.get(x))) {
                            selectedKeys.add(key);
                        }
                    }
                }
                // A null node makes refreshList count everything again under the new filter.
                refreshList(null);
                dialog.dismiss();
            }
        };
        builder.setPositiveButton(getString(R.string.done), doneListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.setNegativeButton(getString(R.string.cancel), cancelListener);
        builder.create().show();
    }

    private void loadItems() {
        // The pack key comes from gradeLessonIds under grade + lKey. The listener removes itself
        // after its first delivery, so it acts as a one-shot read.
        dataHelper.listenItemsPack((String) QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                items = new ArrayList();
                if(!isAdded()) {
                    // When detached, the listener removes itself and the answer load never starts.
                    dataHelper.removeListener(dataSnapshot.getRef(),this);
                    return;
                }
                FirebaseCrashlytics.getInstance().log(TAG+" itemListener");
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    CurriculumNode node = postSnapshot.getValue(CurriculumNode.class);
                    // contains goes by CurriculumNode.equals, so a node equal to one already kept
                    // is dropped.
                    if (!items.contains(node)) {
                        items.add(node);
                    }
                }
                String packKey = (String) QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey);
                // The cache is written only with a non-empty pack key and at least one item. The
                // whole itemMap is stored as JSON under "itemMap" in "myPrefs". In the other case
                // the failure goes to Crashlytics, and loading still continues with the items
                // collected.
                if (!TextUtils.isEmpty(packKey)&&items.size() > 0) {
                    MainActivity.itemMap.put(packKey, new ArrayList(items));
                    Gson gson = new Gson();
                    SharedPreferences sharedPref = requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                    String json = gson.toJson(MainActivity.itemMap);
                    sharedPref.edit().putString("itemMap", json).apply();
                } else {
                    FirebaseCrashlytics.getInstance().log("grade: "+book.grade+" lessonKey"+book.lKey);
                    FirebaseCrashlytics.getInstance().recordException(new Exception("itemMap Exception"));
                }
                // Answers load only after items exist, because questionsListener matches each
                // question against items.
                dataHelper.loadStudentAnswers(TestResultsFragment.this);
                dataHelper.removeListener(dataSnapshot.getRef(),this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Returns true for an empty map, and onSnapshot relies on that when the student has no
     * answers.
     */
    private boolean allExamsLoaded() {
        boolean hepsiTamam = true;
        for (Object b : loadedFlags.values()) {
            if ((boolean) b == false) {
                hepsiTamam = false;
                break;
            }
        }
        return hepsiTamam;
    }

    public void refreshList(CurriculumNode selectedNode) {
        // With a node, the adapter only gets the new selection and no recount happens; the early
        // return also skips dismissProgress.
        if (selectedNode != null) {
            adapter.Yenile2(items, selectedNode);
            return;
        } else {
            for (CurriculumNode g : (List<CurriculumNode>) items) {
                // The counters reset first, so repeated refreshes do not add up.
                g.correctKeys.clear();
                g.missedKeys.clear();
                g.blankKeys.clear();
                g.answerCount = 0;
                g.point = 0;
                g.total = 0;
                for (TestResult ct : (List<TestResult>) exams) {
                    if (selectedKeys != null && !selectedKeys.contains(ct.examKey))
                        continue;
                    // An exam whose questions have not arrived yet adds nothing.
                    if (questionsByExam == null || questionsByExam.get(ct.examKey) == null)
                        continue;
                    for (TestQuestion q : ((List<TestQuestion>) questionsByExam.get(ct.examKey))) {
                        if (q.items == null) continue;
                        for (CurriculumNode item : q.items) {
                            // A question counts toward node g when one of its items is g or names
                            // g as its unit or topic, so a unit's totals take in every question
                            // under its topics.
                            if (g.key.equals(item.key) || g.key.equals(item.unitKey) || g.key.equals(item.topicKey)) {
                                for (TestAnswer ca : ((List<TestAnswer>) answersByExam.get(ct.examKey))) {
                                    // Answers are matched to the question by number.
                                    if (ca.no == q.no) {
                                        g.total += 1;
                                        g.answerCount += 1;
                                        // "D" adds to correctKeys and gives a point, and "Y" adds
                                        // to missedKeys. "0" goes to missedKeys, and any other
                                        // value goes to correctKeys without a point. An entry
                                        // looks like "(B:5)Quiz-3" for marked B, question point 5,
                                        // exam Quiz and question 3.
                                        if (ca.result.equals("D")) {
                                            // Keying by the current size turns each map into an
                                            // append-only list indexed 0, 1, 2 and so on.
                                            g.correctKeys.put(g.correctKeys.size(), "(" + ca.marked + ":" + q.point + ")" + ct.examName + "-" + q.no);
                                            g.point += 1;
                                        } else if (ca.result.equals("Y"))
                                            g.missedKeys.put(g.missedKeys.size(), "(" + ca.marked + ":" + q.point + ")" + ct.examName + "-" + q.no);
                                        else {
                                            // For multi-part questions, "0" shows the earned point
                                            // over the question point instead of the marked
                                            // choice.
                                            if (ca.result.equals("0"))
                                                g.missedKeys.put(g.missedKeys.size(), "(" + (q.isMulti ? ca.point + "/" + q.point : ca.marked) + ")" + ct.examName + "-" + q.no);
                                            else
                                                g.correctKeys.put(g.correctKeys.size(), "(" + (ca.point) + "/" + q.point + ")" + ct.examName + "-" + q.no);
                                        }
                                    }
                                }
                                // One question counts once for a node, however many of its
                                // items fall under it.
                                break;
                            }
                        }
                    }
                }
            }
            // Only unit nodes go to the adapter as top-level rows.
            units = new ArrayList();
            for (Object i : items) {
                if (((CurriculumNode) i).isUnit()) {
                    units.add(i);
                }
            }
            // Every full refresh builds a new adapter, which resets any selection held by the old
            // one.
            adapter = new ProgressTreeAdapter(getActivity(), TestResultsFragment.this, units);
            binding.recyclerView.setAdapter(adapter);
        }
        host.dismissProgress();
        FirebaseCrashlytics.getInstance().log(TAG+": adapter_ok");

    }

    /**
     * One listener serves every exam's question query. dataSnapshot.getKey() is the exam key
     * because each query is made on questions-test/<examKey>.
     */
    ValueEventListener questionsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(!isAdded()) return;
            examQuestions = new ArrayList();
            FirebaseCrashlytics.getInstance().log(TAG+": questionListener");
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                Question question = postSnapshot.getValue(Question.class);
                for (CurriculumNode s : (List<CurriculumNode>) items) {
                    // Each question's keys map node keys to booleans, and a null or false entry
                    // skips that node.
                    if (question.keys.get(s.key) != null && question.keys.get(s.key)) {
                        if (question.items == null) question.items = new ArrayList<>();
                        question.items.add(s);
                        // The topic becomes the comma-joined names of all matched nodes, such as
                        // "Fractions, Decimals".
                        if (TextUtils.isEmpty(question.topic))
                            question.topic = s.name;
                        else
                            question.topic += ", " + s.name;
                    }
                }
                examQuestions.add(new TestQuestion(dataSnapshot.getKey(), question));
            }
            questionsByExam.put(dataSnapshot.getKey(), examQuestions);
            // Each exam gets marked and its listener removed after the first delivery. The refresh
            // runs only on the last arrival; with three exams, it fires on the third.
            loadedFlags.put(dataSnapshot.getKey(), true);
            dataHelper.removeListener(dataSnapshot.getRef(),this);
            if (allExamsLoaded()) {
                refreshList(null);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing false means onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FabRecyclerBinding.inflate(getLayoutInflater());
        FrameLayout rootView = binding.getRoot();
        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(binding.recyclerView.getContext()));
        // The host must be a BaseProgressActivity; the progress shown here stays up until
        // refreshList dismisses it.
        host = (BaseProgressActivity) getActivity();
        host.showProgress();
        pendingKeys = new ArrayList();
        topicKeys = new ArrayList();
        examQuestions = new ArrayList();
        examQueue = new ArrayList();
        answersLoaded = new HashMap();
        resultsLoaded = new HashMap();
        // Sends the user back to MainActivity when student or book is missing.
        if (student == null || book == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
        } else {
            if (MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey)) == null) {
                loadItems();
            } else {
                // A cache hit skips loadItems; the copy keeps later list changes out of the shared
                // cache.
                items = new ArrayList((Collection) MainActivity.itemMap.get(QuestionAnalysisFragment.gradeLessonIds.get(book.grade + book.lKey)));
                dataHelper.loadStudentAnswers(this);
            }
        }
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataHelper.loadBooks(new FirebaseHelper.SnapshotCallback() {
                    @Override
                    public void onSnapshot(String parentKey, DataSnapshot bookSnapshot) {
                        List books = new ArrayList();
                        Map tests = new HashMap();
                        for (DataSnapshot postSnapshot : bookSnapshot.getChildren()) {
                            Book kayit = postSnapshot.getValue(Book.class);
                            // A book is kept when it is shared with the student's class and
                            // belongs to the same lesson key; contains drops repeated books.
                            if (kayit.shared != null && kayit.shared.get(student.classkey) != null && kayit.shared.get(student.classkey) && kayit.lKey.equals(book.lKey) && !books.contains(kayit))
                                books.add(kayit);
                        }
                        for (Book s : (List<Book>) books) {
                            dataHelper.loadTestsOfBook(s.key, new FirebaseHelper.SnapshotCallback() {
                                @Override
                                public void onSnapshot(String parentKey, DataSnapshot dataSnapshot) {
                                    List testKeys = new ArrayList();
                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                        Exam test = postSnapshot.getValue(Exam.class);
                                        // Only tests whose "s" flag is true can be picked.
                                        if (test.s && !testKeys.contains(test.key))
                                            testKeys.add(test.key);
                                    }
                                    tests.put(parentKey, testKeys);
                                    // The tests of each book arrive in any order, and the picker
                                    // opens only after the last book's list arrives. When no book
                                    // matches, no load starts and no picker appears.
                                    if (books.size() == tests.size()) {
                                        showSubjectPicker(books, tests);
                                    }
                                }
                            });
                        }

                    }
                });
            }

        });

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Movements within 10 pixels either way change nothing. At the top, the show() call
                // runs regardless of direction.
                if (dy > 10 && binding.actionButton.isShown())
                    binding.actionButton.hide();
                if (dy < -10 && !binding.actionButton.isShown())
                    binding.actionButton.show();

                if (!recyclerView.canScrollVertically(-1)) {
                    binding.actionButton.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The title depends on which of test and book was given: test name first, then book
        // name, else null.
        if (test != null) {
            actionBar.setTitle(R.string.book_results);
            actionBar.setSubtitle(test.name);
        } else {
            actionBar.setTitle(R.string.lessons);
            if (book != null) {
                actionBar.setSubtitle(book.name);
            } else {
                actionBar.setSubtitle(null);
            }
        }
        // Passing 0 clears every action bar display option flag.
        actionBar.setDisplayOptions(0);
        super.onDestroy();
    }

    @Override
    public void onItemClicked(int position) {
        // The position indexes into units, the list the adapter was built from.
        if (binding.recyclerView.getAdapter() instanceof ProgressTreeAdapter) {
            CurriculumNode item = (CurriculumNode) units.get(position);
            // Items are only selected. Topics are selected and then refreshed for that node, and
            // other nodes are refreshed without a selection.
            if (item.isItem()) {
                adapter.Select(position);
            } else {
                if (item.isTopic()) {
                    adapter.Select(position);
                    refreshList(item);
                }
                else {
                    refreshList(item);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClicked(int position) {
        if (binding.recyclerView.getAdapter() instanceof ProgressTreeAdapter) {
            adapter.Select(position);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on resume only when items, exams and every pending load are ready;
        // with no pending keys allAnswersLoaded is true.
        if (items != null && exams != null && allAnswersLoaded()) {
            refreshList(null);
        }

        MainActivity activity = (MainActivity) getActivity();
        // The cast needs the host to be MainActivity.
        activity.getSupportActionBar().setTitle(getString(R.string.responses));
        activity.getSupportActionBar().setSubtitle(title);
    }

    boolean allAnswersLoaded() {
        boolean loaded = true;
        for (String key : (List<String>) pendingKeys) {
            // A missing flag and a false flag both count as not loaded.
            if (answersLoaded.get(key) == null || resultsLoaded.get(key) == null || !(boolean) answersLoaded.get(key) || !(boolean) resultsLoaded.get(key)) {
                loaded = false;
                break;
            }
        }
        return loaded;
    }

    @Override
    public void onSnapshot(String key, DataSnapshot dataSnapshot) {
        // Each child of the snapshot is one exam the student answered. All per-exam state is
        // rebuilt here before any question listener fires.
        if (!isAdded()) return;
        SharedPreferences sharedPref = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        loadedFlags = new HashMap();
        exams = new ArrayList();
        questionsByExam = new HashMap();
        answersByExam = new HashMap();
        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
            String examKey = postSnapshot.getKey();
            TestResult result = new TestResult(book.lKey, examKey, student.key, postSnapshot);
            answersByExam.put(postSnapshot.getKey(), result.answers);

            // The exam name is read from SharedPreferences under the exam key and is "" if absent.
            result.examName = sharedPref.getString(examKey, "");
            exams.add(result);
            loadedFlags.put(examKey, false);
            // Each exam's questions arrive in questionsListener, which flips its flag in
            // loadedFlags.
            dataHelper.listenQuestions(examKey, questionsListener);
        }
        // With no answers no question listener starts, so the (empty) list is built here.
        if (allExamsLoaded()) {
            refreshList(null);
        }
    }

}
