/*
 * Shows the exams shared with one student, joins each exam with that student's saved result, and
 * opens the matching screen when a row is tapped. Loading runs as a chain. Either onViewCreated or
 * onResume listens for shared exams. Each exams update clears the adapter and registers the
 * results listener again. A results report that finds no adapter attaches the results and builds
 * the list through refreshExams and setupAdapter. Later results reports only redraw rows whose
 * result appeared or vanished, and native ads are mixed into the same items list the adapter
 * shows.
 */
package answerkey2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.answers.Answer;
import app.binding.ListState2Binding;
import app.media.ThrottledClickListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.TestQuestion;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.Test;
import com.sysalio.pekiyi.models.TestAnswer;
import com.sysalio.pekiyi.models.User;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;
import com.sysalio.pekiyi.viewholders.ExamListAdapter;
import com.sysalio.pekiyi.viewholders.PostViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A student must be set before any loading starts. It comes from the two-argument constructor or,
 * after the framework recreates the fragment, from the saved state.
 */
public class SharedExamsFragment extends Fragment implements MultiStateView.StateListener, PostViewHolder.PostClickListener {

    /**
     * May be null, and a null user lets shouldHideAds show ads.
     */
    User user;
    private Student student;
    private FirebaseHelper repository;
    private ExamListAdapter adapter;
    ListState2Binding binding;
    /**
     * Holds the exams from the latest update, with empty keys left out and sorted by key. It stays
     * null until the first update, and onResume uses that to pick where to restart loading.
     */
    List sharedExams;
    /**
     * Results keyed by exam key. It stays null until the results listener first reports, and each
     * report replaces the whole map.
     */
    private Map results;
    /**
     * Ads kept across list rebuilds, so a rebuilt list places these again instead of loading new
     * ones.
     */
    private List nativeAds = new ArrayList<>();
    private AdLoader adLoader;
    /**
     * The exam count from the last list build, used to size the ad request. It starts at 1, so a
     * request made before any build asks for one ad.
     */
    private int examCount = 1;
    /**
     * The rows the adapter shows: exams in order with ad objects mixed in, so an index here is an
     * adapter position.
     */
    private List items;

    /**
     * Rebuilds the results map from the whole snapshot on each call. It then either builds the
     * list or patches it in place, depending on whether an adapter exists.
     */
    ValueEventListener resultsListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            if (!isAdded()) return;
            results = new HashMap<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                TestResult result = child.getValue(TestResult.class);
                // The student key is taken from the fragment's student for every result, not from
                // the stored data.
                result.studentKey = student.key;
                // A result stored with only the `a` list gets an `answers` list built from it,
                // numbered from 1 in list order; for example, three entries become answers 1, 2
                // and 3.
                if (result.answers == null && result.a != null) {
                    result.answers = new ArrayList<>();
                    for (Answer answer : result.a) {
                        result.answers.add(new TestAnswer("", result.answers.size() + 1, answer.getMarked(), answer.getResult(), answer.p));
                    }
                }
                // Results without an exam key are dropped, and when two results share an exam key
                // the later one in the snapshot wins.
                if (!TextUtils.isEmpty(result.examKey)) {
                    results.put(result.examKey, result);
                }
            }

            FirebaseCrashlytics.getInstance().log("SharedExamsFragment: results.size(): " + results.size());

            // On the first load, and after each exams update, results are attached to the exams
            // before the adapter is built. After that, rows are updated in place.
            if (adapter == null) {
                for (Test test : (List<Test>) sharedExams) {
                    test.result = (TestResult) results.get(test.key);
                }
                refreshExams();
            } else {
                // Walking items rather than sharedExams gives each exam its real row position, ads
                // included, for notifyAtPosition.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof Test) {
                        Test test = (Test) items.get(i);
                        boolean hadResult = test.result != null;
                        test.result = (TestResult) results.get(test.key);
                        // A row is redrawn only when it goes between having and not having a
                        // result. A result replaced by another result for the same exam is stored,
                        // but its row is not notified.
                        if (hadResult && test.result == null || !hadResult && test.result != null) {
                            adapter.notifyAtPosition(i);
                        }
                    }
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        binding = ListState2Binding.inflate(getLayoutInflater());
        LinearLayout rootView = binding.getRoot();

        FirebaseCrashlytics.getInstance().log("SharedExamsFragment: onCreateView");

        repository = new FirebaseHelper();

        binding.stateView.setStateListener(this);
        binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.ivEmptyImage).setVisibility(View.INVISIBLE);
        ((TextView) binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.txtEmptyMsg)).setText(R.string.exam_list_empty);
        binding.stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.btnAction).setOnClickListener(new ThrottledClickListener(view -> {

        }));

        // Set layout manager to position the items
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(binding.recyclerView.getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        return rootView;
    }

    /**
     * Replaces the exam list on every update and then starts results listening again, so the list
     * is always built from results matched against the current exams.
     */
    ValueEventListener sharedExamsListener = new ValueEventListener() {


        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {

            if (!isAdded()) return;

            // An update with no children still goes on to start results listening, and that later
            // builds an empty list.
            binding.stateView.setViewState(snapshot.hasChildren() ? MultiStateView.VIEW_STATE_CONTENT : MultiStateView.VIEW_STATE_EMPTY);

            sharedExams = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                Test test = child.getValue(Test.class);
                // Skips exams with an empty key and exams equal, by Test's equals, to one already
                // added.
                if (!TextUtils.isEmpty(test.key) && !sharedExams.contains(test)) sharedExams.add(test);
            }
            // Newest keys first
            Collections.sort(sharedExams, new Comparator<Test>() {
                @Override
                public int compare(Test p1, Test p2) {
                    // Compares keys as strings with the arguments reversed, so "b" sorts before
                    // "a".
                    return p2.key.compareTo(p1.key);
                }
            });

            FirebaseCrashlytics.getInstance().log("SharedExamsFragment: sharedExams.size(): " + sharedExams.size());

            // Results are attached again on every exams update, so `results` is rebuilt against
            // the new list, and the list is built again with the new exams. A results listener
            // that has already reported is removed first, so it is not registered twice.
            adapter = null;
            if (results != null) repository.removeStudentResultsListener(student, resultsListener);
            repository.listenStudentResults(student, resultsListener);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            binding.stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * The framework uses this constructor when it recreates the fragment. The student is then
     * restored in onCreate, while user stays null.
     */
    public SharedExamsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the framework recreates is made with the no-argument constructor, so the
        // student comes back from the saved state.
        if (student == null && savedInstanceState != null)
            student = new Gson().fromJson(savedInstanceState.getString("classroom"), Student.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as JSON under the same key that onCreate reads back.
        outState.putString("classroom", new Gson().toJson(student));
    }

    /**
     * The app's constructor. The framework does not keep these fields across recreation; only the
     * student is saved.
     */
    public SharedExamsFragment(User user, Student student) {
        this.user = user;
        this.student = student;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A detached adapter is the sign onResume checks, so coming back to this screen rebuilds
        // the list.
        binding.recyclerView.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set title on the action bar
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setTitle(R.string.exam_list_title);
        bar.setSubtitle(null);
        bar.setDisplayOptions(0);
        // Picks up at the first step not yet done. If no exams have arrived, it listens for exams.
        // If exams arrived but no results, it listens for results. If both arrived, it only
        // rebuilds the list.
        if (binding.recyclerView.getAdapter() == null && student != null) {
            if (sharedExams == null) repository.listenSharedExams(student, sharedExamsListener);
            else if (results == null) repository.listenStudentResults(student, resultsListener);
            else refreshExams();
        }
    }

    @Override
    public void onItemClicked(Test exam, TestResult result) {

        // Counts taps in a static counter on MainActivity.
        MainActivity.askReviewCount++;
        // Opens the answer key editor when there is no result, or a result without answers, using
        // a saved draft or blank marks.
        if (!(result != null && result.answers != null)) {
            // If no answer key was saved under the exam key followed by the student key, every
            // one of the `qcount` answers starts as "0". A saved key is split on commas and may
            // hold a different count.
            String[] markedAnswers = new String[exam.qcount];
            SharedPreferences settings = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            // The preference key is the exam key joined directly to the student key, with no
            // separator.
            String draft = settings.getString(exam.key + student.key, "");

            if (!TextUtils.isEmpty(draft))
                markedAnswers = draft.split(",");
            else Arrays.fill(markedAnswers, "0");

            AnswerKeyFragment fragment = new AnswerKeyFragment(exam, student, markedAnswers, result);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack("AnswerKeyFragment" + exam.key);
            transaction.commit();
        } else if (result.notChecked()) {
            // A result that is not yet checked reopens the answer key with its stored marks.
            List<TestAnswer> answers = result.answers;
            // The array is sized by the answer count and filled by each answer's number, so answer
            // 3 lands at index 2. An answer numbered 0 or below leaves its slot null.
            String[] markedAnswers = new String[answers.size()];
            for (TestAnswer answer : answers) {
                if (answer.no > 0) {
                    markedAnswers[answer.no - 1] = answer.marked;
                }
            }

            AnswerKeyFragment fragment = new AnswerKeyFragment(exam, student, markedAnswers, result);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack("AnswerKeyFragment" + exam.key);
            transaction.commit();
        } else {
            // A checked result first loads the exam's questions, then opens AnswerSheetFragment
            // with them.
            List loadedQuestions = new ArrayList<>();
            repository.listenExamQuestionsPath(student, exam.key, new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (!isAdded()) return;
                    for (DataSnapshot child : snapshot.getChildren()) {
                        TestQuestion question = child.getValue(TestQuestion.class);
                        // The list lives outside the listener and grows across its calls, so
                        // questions already added are skipped by TestQuestion's equals.
                        if (!loadedQuestions.contains(question)) loadedQuestions.add(question);
                    }

                    FirebaseCrashlytics.getInstance().log("SharedExamsFragment: sorular: " + loadedQuestions.size());

                    // With no questions nothing opens and the listener stays registered, so a
                    // later update that carries questions still opens the sheet.
                    if (loadedQuestions.size() < 1) {
                        return;
                    }
                    if (!isAdded()) {
                        return;
                    }

                    AnswerSheetFragment fragment = new AnswerSheetFragment(student, result, loadedQuestions, true);
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.container, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();

                    // Removed after opening, so later changes to the questions do not open the
                    // sheet again.
                    repository.removeListener(snapshot.getRef(), this);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * examCount is set before setupAdapter so that loadNativeAds sizes its request for this build.
     */
    public void refreshExams() {
        examCount = sharedExams.size();
        setupAdapter();
    }

    public void setupAdapter() {

        try {
            // Each build starts from a fresh list, so held ads are placed once again rather than
            // added on top of old rows.
            items = new ArrayList();

            for (Test test : (List<Test>) sharedExams) {
                items.add(test);
            }

            adapter = new ExamListAdapter(getActivity(), this, student, items);

            binding.recyclerView.setAdapter(adapter);

            // Ads already held are inserted at once. Otherwise a load starts, and insertion waits
            // until the loader finishes.
            if (nativeAds.size() > 0) {
                insertNativeAds();
            } else {
                loadNativeAds();
            }

        } catch (Exception e) {
        }
    }

    private void insertNativeAds() {
        // When ads are hidden or none are held, the rows are left as they are.
        if (shouldHideAds() || nativeAds.size() <= 0) {
            return;
        }

        // With one ad, the offset is the current size, so the ad goes after the last exam.
        int offset = items.size();

        try {
            // A single ad goes to the end, several go at every sixth position starting at 5
            if (nativeAds.size() == 1) {
                items.add(offset, nativeAds.get(0));
            } else {
                // Several ads go at 5, 11, 17 and onward in the growing list. Once the next index
                // is past the end, that ad and every later one are left out, because the index
                // stops moving. For example, 12 exams and 3 ads put ads at 5 and 11, the list
                // grows to 14 rows, and index 17 is past the end.
                int index = 5;
                for (NativeAd ad : (List<NativeAd>) nativeAds) {
                    if (index <= items.size()) {
                        items.add(index, ad);
                        index = index + 6;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The whole list is refreshed because the inserts shift the positions of later rows.
        adapter.notifyDataSetChanged();

    }


    private void loadNativeAds() {

        if (shouldHideAds()) {
            return;
        }

        FragmentActivity activity = requireActivity();
        // The ad unit id comes from a string resource.
        AdLoader.Builder builder = new AdLoader.Builder(activity, getString(R.string.ad_unit_id));

        adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // An ad that arrives after the fragment is detached is destroyed and not kept.
                if (!isAdded()) {
                    ad.destroy();
                    return;
                }
                nativeAds.add(ad);

                FirebaseCrashlytics.getInstance().log("SharedExamsFragment: mNativeAds: " + nativeAds.size());

                // insertNativeAds places the whole held list, so it runs only once the loader has
                // stopped loading the batch.
                if (!adLoader.isLoading()) {
                    insertNativeAds();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                FirebaseCrashlytics.getInstance().log("SharedExamsFragment: The previous native ad failed to load. Attempting to load another.");
                // A failed ad also counts toward ending the batch, so the ads already received are
                // still inserted.
                if (!adLoader.isLoading()) {
                    insertNativeAds();
                }
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        // Roughly one ad per five exams, at least one
        adLoader.loadAds(new AdRequest.Builder().build(), Math.max(1, (int) Math.ceil((double) examCount / 5)));
    }

    /**
     * Returns true to hide ads. If the remote config flag is off, ads are hidden for everyone. If
     * it is on, ads show when no user is set, or when there is no subscription and the server time
     * is past the user's free-until value. In every other case they are hidden.
     */
    boolean shouldHideAds() {

        if (!FirebaseRemoteConfig.getInstance()
                .getBoolean("subscriptions_enabled")) return true;

        if (user == null || (!MainActivity.hasSubscription && FirebaseHelper.serverTime > user.getFreeuntil()))
            return false;
        else
            return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences settings = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        settings.getInt("lastGrade", 0);
        // The loading view stays until the exams listener sets content, empty or error.
        binding.stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // A restored fragment skips this, and `onResume` resumes loading when the adapter is null.
        // An instance made with the no-argument constructor and no saved state has no student
        // and loads nothing.
        if (savedInstanceState == null && student != null)
            repository.listenSharedExams(student, sharedExamsListener);
    }


}
