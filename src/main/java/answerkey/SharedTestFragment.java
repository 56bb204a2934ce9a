/*
 * Shows the tests of one book for one student, marks which ones have results, and mixes native ads
 * into the list. Loading runs as a chain. onActivityCreated or onResume registers testListener,
 * which keeps the tests shared with the student's class, sorts them and registers resultListener.
 * That listener attaches each test's score and builds the adapter on first load, or else redraws
 * only the rows whose result appeared or vanished. A tapped row goes to onResultClick, which
 * either opens the stored result through QuestionsListener and AnswersListener or opens the answer
 * key form with any answers saved on the device.
 */
package answerkey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.answers.Book;
import app.answers.Exam;
import app.answers.Score;
import app.binding.ListFabBinding;
import app.media.ThrottledClickListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.User;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;
import com.sysalio.pekiyi.viewholders.ExamAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;

public class SharedTestFragment extends Fragment implements
        MultiStateView.StateListener, BookTestViewHolder.ResultClickListener {
    final static String LOG_TAG = "i";
    /**
     * Created in onCreateView only when both student and book are set. QuestionsListener and
     * AnswersListener reach it through this fragment.
     */
    FirebaseDataHelper repository;
    GuideView showcase;
    Book book;
    User subscription;
    /**
     * Rebuilt on each testListener callback. It holds Exam objects in display order.
     */
    List tests;
    Student student;
    /**
     * Key of a test whose result should open on its own. It is cleared after the first result
     * pass.
     */
    String pendingKey;
    private ListFabBinding binding;
    private ExamAdapter adapter;
    /**
     * Backing list of the adapter. It mixes Exam entries with NativeAd entries, so readers check
     * each element's type.
     */
    private List gridItems;
    private AdLoader nativeAdLoader;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment. It leaves
     * student and book null, which makes onCreateView send the user back to MainActivity.
     */
    public SharedTestFragment() {
    }

    public SharedTestFragment(User subscription, Student student, Book book, String pendingKey) {
        this.subscription = subscription;
        this.student = student;
        this.book = book;
        this.pendingKey = pendingKey;
    }

    /**
     * Inserts the held ads into gridItems and then refreshes the whole adapter. With 25 items and
     * three ads, the first goes in at 10 (size 26) and the second at 21 (size 27). The third is
     * not placed because 32 is greater than 27.
     */
    private void addNativeAds() {
        if (isAdsDisabled() || nativeAds.size() <= 0) {
            return;
        }
        int offset = 10;
        // A single ad goes at this index, which is the end of the list.
        int index = gridItems.size();

        try {
            if (nativeAds.size() == 1) {
                gridItems.add(index, nativeAds.get(0));
            } else {
                // first ad after 10 items, then one every 11 positions
                for (com.google.android.gms.ads.nativead.NativeAd ad : nativeAds) {
                    if (offset <= gridItems.size()) {
                        gridItems.add(offset, ad);
                        offset += 11;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Kept across loadGrid calls, so a rebuilt list reuses these ads instead of requesting new
     * ones.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * showResults sets this to the number of tests, and it sizes the ad request. It starts at 1.
     */
    private int testCount = 1;

    /**
     * Requests a batch of native ads, which arrive one at a time. The list is updated only when
     * the loader reports it is no longer loading, so a batch is placed in one pass.
     */
    private void loadNativeAds() {
        if (isAdsDisabled()) return;
        // The batch size is ceil(testCount / 10) with a floor of 1. For example, 25 tests ask for
        // 3 ads, and 0 tests still ask for 1.
        AdLoader.Builder builder = new AdLoader.Builder(requireActivity(),
                getString(R.string.ad_unit_native));
        nativeAdLoader = builder
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // An ad that arrives after the fragment is detached is destroyed rather
                        // than kept.
                        if (!isAdded()) {
                            ad.destroy();
                            return;
                        }
                        nativeAds.add(ad);
                        FirebaseCrashlytics.getInstance().log(LOG_TAG + ": mNativeAds: " + nativeAds.size());
                        if (!nativeAdLoader.isLoading()) {
                            addNativeAds();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        FirebaseCrashlytics.getInstance().log(LOG_TAG + ": The previous native ad failed to load. Attempting to load another.");
                        // After a failure, any ads that did load are still placed once the batch
                        // is over.
                        if (!nativeAdLoader.isLoading()) {
                            addNativeAds();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        // roughly one ad per 10 tests
        nativeAdLoader.loadAds(new AdRequest.Builder().build(),
                Math.max(1, (int) Math.ceil(testCount / 10d)));
    }

    /**
     * Points a guide at the FAB while the preference flag is still true. Only a FAB click clears
     * the flag, so the guide comes back on each result pass until the user taps it.
     */
    private void showTutorial() {
        SharedPreferences sp = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        boolean first = sp.getBoolean("showCaseBookAnalysisButton", true);
        boolean isVisible = binding.fab != null;
        if (first && isVisible) {
            showcase = new GuideView.Builder(getActivity())
                    .setTitle(getString(R.string.str_bookTests))
                    .setContentText(getString(R.string.askBookAnalysis))
                    .setGravity(Gravity.center)
                    .setDismissType(DismissType.targetView)
                    .setTargetView(binding.fab)
                    .setContentTextSize(12)
                    .setTitleTextSize(14)
                    .build();
            showcase.show();
            bindFocusTutorial();
        }
    }

    private void bindFocusTutorial() {
        binding.fab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the guide when the FAB's focus changes so it stays over its target.
                showcase.updateGuideViewLocation();
            }
        });
    }

    void showMessage(String text) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.MaterialAlertDialog_rounded);
        builder.setMessage(text);
        builder.setPositiveButton(getString(R.string.dialog_ok), null);
        builder.create().show();
    }

    @Override
    public void onStateChanged(int viewState) {
    }

    /**
     * Ads are off when remote config sets subscriptions_enabled to false or when
     * MainActivity.hasSubscription is set. They are also off while server time has not passed the
     * user's freeuntil time. With no user record, ads are shown. For example, with serverTime 100,
     * a freeuntil of 200 keeps ads off and a freeuntil of 50 shows them.
     */
    boolean isAdsDisabled() {
        boolean b = FirebaseRemoteConfig.getInstance().getBoolean("subscriptions_enabled");
        if (!b) return true;
        if (subscription == null) return false;
        if (MainActivity.hasSubscription) return true;
        if (FirebaseHelper.serverTime > subscription.getFreeuntil()) return false;
        return true;
    }

    /**
     * A non-null score means a stored result exists, so the questions are read and
     * QuestionsListener takes over with two fresh lists. Without a score, the answer key form
     * opens with any answers saved earlier.
     */
    @Override
    public void onResultClick(Exam item, Score result) {
        MainActivity.askReviewCount++;
        if (result != null) {
            List questions = new ArrayList();
            List questionItems = new ArrayList();
            repository.listenQuestions(item.key, new QuestionsListener(this, item, questions, questionItems));
        } else {
            // Saved answers are kept as a comma-separated string under the test key joined with
            // the student key. With nothing saved, each of the qcount answers starts as "0".
            String[] ans = new String[item.qcount];
            SharedPreferences sp = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            String ansStr = sp.getString(item.key + this.student.key, "");
            Log.w(LOG_TAG, "savedAnswers: " + ansStr);
            if (!TextUtils.isEmpty(ansStr)){
                ans = ansStr.split(",");
            } else {
                Arrays.fill(ans, "0");
            }
            Log.w(LOG_TAG, "cevaplar: " + ans.toString());
            BookAnswerKeyFragment answerKeyFragment = new BookAnswerKeyFragment(book, item, student, ans);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(R.id.mainFrame, answerKeyFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The back stack entry is named after the test key, so each test's form has its own
            // entry.
            ft.addToBackStack("AnswerTestFragment" + item.key);
            ft.commit();
        }
    }

    /**
     * Runs after onCreateView. With no book it restarts MainActivity; otherwise it starts the test
     * read that leads to the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(llm);
        // loading state
        binding.stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        if (book == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else
            repository.listenTestsOfBook(book.key, testListener);
    }

    /**
     * Sets up the state views, the repository and the FAB only when student and book are both
     * present. Otherwise it restarts MainActivity with CLEAR_TOP, finishes this activity and still
     * returns the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = ListFabBinding.inflate(getLayoutInflater());
        FrameLayout view = binding.getRoot();
        FirebaseCrashlytics.getInstance().log(LOG_TAG + ": onCreateView");
        if (student != null && book != null) {
            repository = new FirebaseDataHelper(student);
            binding.stateView.setStateListener(this);
            // 2: empty state view
            binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY)
                    .findViewById(R.id.addBox).setVisibility(View.INVISIBLE);
            TextView tv = binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY)
                    .findViewById(R.id.tv_emptyMessage);
            tv.setText(R.string.str_emptyTests);
            // 1: error state view
            View tryAgain = binding.stateView.getView(MultiStateView.VIEW_STATE_ERROR)
                    .findViewById(R.id.tryAgain);
            tryAgain.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }));
            binding.recyclerView.setHasFixedSize(true);
            binding.fab.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAdded()) return;
                    SharedPreferences sp = requireActivity().getSharedPreferences("myPrefs",
                            Context.MODE_PRIVATE);
                    // A FAB click turns off the tutorial flag for good.
                    sp.edit().putBoolean("showCaseBookAnalysisButton", false).apply();
                    MainActivity.askReviewCount++;
                    TestResultsFragment bookAnalysisFragment = new TestResultsFragment(book, null,
                            student, book.lKey,
                            SharedBooksFragment.subjectTitle(book.lKey, book.grade));
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.mainFrame, bookAnalysisFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }));
        } else {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Puts back the author-exam title and the student's name in place of the book name that
        // onResume set.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.str_authorExam);
        if (student != null) {
            actionBar.setSubtitle(this.student.name);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w(LOG_TAG, "onResume");
        if (student != null && book != null) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle(R.string.title_lessonTests);
            actionBar.setSubtitle(this.book.name);
            // Passing 0 clears every ActionBar display option flag.
            actionBar.setDisplayOptions(0);
            // onStop detaches the adapter, so a null adapter here means the list must be loaded
            // again. A non-null adapter means the rows are still shown.
            if (binding.recyclerView.getAdapter() == null) {
                repository.listenTestsOfBook(book.key, testListener);
            } else {
                Log.w(LOG_TAG, "onResume adapter not null: " + adapter.getItemCount());
            }
        } else {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Receives one float per test key for this student and book, wraps each one in a Score, and
     * merges the scores into the tests.
     */
    ValueEventListener resultListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            if (!isAdded()) return;

            List results = new ArrayList();
            Map resultsByTestKey = new HashMap();
            for (DataSnapshot data : snapshot.getChildren()) {
                Score score = new Score();
                score.p = data.getValue(Float.class);
                score.sKey = student.key;
                score.tKey = data.getKey();
                resultsByTestKey.put(score.tKey, score);
                results.add(score);
            }
            Log.w(LOG_TAG, "resultListener: " + results.size());
            FirebaseCrashlytics.getInstance().log(LOG_TAG + ": results.size(): " + results.size());
            if (binding.recyclerView.getAdapter() == null) {
                // no adapter yet: attach the results and build the list
                for (Exam test : (List<Exam>) tests) {
                    test.result = (Score) resultsByTestKey.get(test.key);
                }
                showResults();
            } else {
                // Ad rows fail the type check and are left alone. A row is redrawn only when its
                // result switches between present and absent, for example a test that is scored
                // for the first time.
                for (int i = 0; i < gridItems.size(); i++) {
                    Object o = gridItems.get(i);
                    if (o instanceof Exam) {
                        Exam item = (Exam) o;
                        boolean oldValue = item.result != null;
                        item.result = (Score) resultsByTestKey.get(item.key);
                        boolean newValue = item.result != null;
                        if ((oldValue && (!newValue)) || (!oldValue && newValue)) {
                            adapter.notifyAtPosition(i);
                        }
                    }
                }
            }
            // The pending test opens only if it has a score. pendingKey is then cleared so later
            // snapshots don't reopen it, and a message appears when no scored match was found.
            if (!TextUtils.isEmpty(pendingKey)) {
                boolean pendingTestFound = false;
                for (Exam test : (List<Exam>) tests) {
                    if (test.key.equals(pendingKey)) {
                        if (test.result != null) {
                            onResultClick(test, test.result);
                            pendingTestFound = true;
                        }
                    }
                }
                pendingKey = "";
                if (!pendingTestFound) {
                    showMessage("Test sonucu yok, ya da paylaşılmadı.");
                }
            }
            // The tutorial waits until at least one result exists.
            if (!results.isEmpty()) {
                showTutorial();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Detaching the adapter makes onResume and resultListener treat the list as unbuilt, so
        // they rebuild it on return.
        binding.recyclerView.setAdapter(null);
    }

    ValueEventListener testListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (!isAdded()) return;
            FirebaseCrashlytics.getInstance().log("SharedTestFragment testListener");
            tests = new ArrayList();
            for (DataSnapshot data : dataSnapshot.getChildren()) {
                // A test with a shared map is kept only when that map holds TRUE for the student's
                // class key. contains keeps out entries equal to ones already listed.
                Exam item = data.getValue(Exam.class);
                // tests without a shared map are listed too
                if (item.shared == null || (item.shared.get(student.classkey) != null &&
                        Boolean.TRUE.equals(item.shared.get(student.classkey)))) {
                    if (!tests.contains(item)) {
                        tests.add(item);
                    }
                }
            }
            Log.w(LOG_TAG, "testListener: " + tests.size());
            // 0: content, 2: empty
            binding.stateView.setViewState(tests.size() > 0 ? MultiStateView.VIEW_STATE_CONTENT : MultiStateView.VIEW_STATE_EMPTY);
            // When both tests have o of 0, they sort by key in descending order. Otherwise the
            // result is Integer.compare(o2.o, o1.o), which puts higher o first: o 3 comes before o
            // 1, and a test with o 0 comes after any test with a positive o.
            Collections.sort(tests, new Comparator<Exam>() {
                @Override
                public int compare(Exam o1, Exam o2) {
                    int s1 = o1.o;
                    int s2 = o2.o;
                    if (s1 == 0 && s2 == 0) {
                        return o2.key.compareTo(o1.key);
                    } else {
                        return Integer.compare(o2.o, s1);
                    }
                }
            });
            FirebaseCrashlytics.getInstance().log(LOG_TAG + ": testList.size(): " + tests.size());
            // Scores are requested only after tests is filled, because resultListener attaches
            // them to this list.
            repository.listenStudentResults(book.key, resultListener);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Stores the test count before loadGrid, so any ad request made there is sized from it.
     */
    public void showResults() {
        Log.w(LOG_TAG, "Goster");
        testCount = tests.size();
        loadGrid();
    }

    /**
     * Replaces gridItems and the adapter with a fresh copy of tests. It then places the ads
     * already held, or requests new ones when none are held.
     */
    public void loadGrid() {
        Log.w(LOG_TAG, "LoadGrid");
        try {
            gridItems = new ArrayList();
            gridItems.addAll(tests);
            adapter = new ExamAdapter(getActivity(), this, gridItems, student);
            binding.recyclerView.setAdapter(adapter);
            if (nativeAds.size() > 0) {
                addNativeAds();
            } else {
                loadNativeAds();
            }
        } catch (Exception e) {
        }
    }
}
