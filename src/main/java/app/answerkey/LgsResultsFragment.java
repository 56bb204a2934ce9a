/*
 * Shows a student's practice-exam results for the grade picked in a spinner, fetched through three
 * chained callbacks: the grade's exams, then publishers, then the student's results. Each callback
 * returns early once the fragment is detached, and each one starts the next, so examsByKey is
 * filled before results are matched against it. Results are sorted newest first, exams shared with
 * the student's class are lifted to the top, and the list is copied into displayList and then
 * items before the adapter is built. Native ads are then loaded or placed into items. Tapping a
 * row or the action button pushes a detail or analysis fragment on top of this one.
 */
package app.answerkey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Exam;
import com.sysalio.pekiyi.models.ExamResult;
import com.sysalio.pekiyi.models.Section;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.User;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;

import androidx.recyclerview.widget.DividerItemDecoration;

import app.binding.DenemeTestRvBinding;

import app.media.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its adapter's row listener for clicks and long clicks, and as the MultiStateView state
 * listener, whose callback does nothing here.
 */
public class LgsResultsFragment extends Fragment implements LgsResultsAdapter.ViewHolder.ItemListener, MultiStateView.StateListener {

    LgsResultsAdapter adapter;
    private DenemeTestRvBinding binding;
    /**
     * Raw list of ExamResult, rebuilt by resultListener: shared exams first, then the rest by
     * date, newest first.
     */
    List results;
    /**
     * Starts empty rather than null, so the action button's size check works before any data
     * arrives; it is handed by reference to LgsAnalysisFragment.
     */
    List displayList = new ArrayList();
    /**
     * Null until the first exams callback, which is why the action button checks for null before
     * using it.
     */
    Map examsByKey;
    Map publishersByKey;
    private FirebaseHelper dataRepository;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private AdLoader adLoader;
    private List nativeAds = new ArrayList();
    /**
     * The adapter's backing list. After ad insertion it holds NativeAd objects mixed in with
     * ExamResult objects.
     */
    private List items;
    /**
     * Set after the first insertion and not cleared in this class, so later calls to
     * insertNativeAds return without adding ads.
     */
    boolean adsInserted;
    /**
     * Size of displayList, used to work out how many ads to request; it starts at 1 before any
     * results arrive.
     */
    private int memberCount = 1;
    /**
     * Read only by isAdsDisabled; when it is null, the subscription check is skipped and ads stay
     * enabled.
     */
    private User subscription;
    public Student student;


    /**
     * When the fragment is created through this constructor, student stays null, and onCreate,
     * onCreateView and onResume each send the user back to MainActivity.
     */
    public LgsResultsFragment() {
    }

    public LgsResultsFragment(User subscription, Student student) {
        this.subscription = subscription;
        this.student = student;
    }

    /**
     * First step of the chain. It fills examsByKey with exams keyed by exam key. An empty grade
     * shows the empty state and stops the chain there.
     */
    ValueEventListener examsListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            // Firebase can deliver after the fragment is detached; returning here keeps the chain
            // from touching binding or starting the next fetch.
            if(!isAdded()) return;

            // A fresh map on every delivery, so exams from a previously selected grade do not
            // linger.
            examsByKey = new HashMap();
            for (DataSnapshot examSnapshot : snapshot.getChildren()) {
                Exam exam = examSnapshot.getValue(Exam.class);
                examsByKey.put(exam.key, exam);
            }

            // Only a grade with exams moves on to publishers. Otherwise the empty state shows and
            // the swipe spinner stops, because no later step will run.
            if(examsByKey.size()>0){
                dataRepository.fetchPublishers(student, publishersListener);
            } else {
                binding.stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                stopRefresh();
            }

        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
    };

    /**
     * Second step. It fills publishersByKey from Section children, then requests results. The
     * adapter is later built from both maps.
     */
    FirebaseHelper.SnapshotCallback publishersListener = new FirebaseHelper.SnapshotCallback() {
        @Override
        public void onSnapshot(String key, DataSnapshot dataSnapshot) {

            if(!isAdded()) return;

            // Rebuilt on each delivery, just like examsByKey. No check on the count here: results
            // are fetched even when there are no publishers.
            publishersByKey = new HashMap();
            for (DataSnapshot publisherSnapshot : dataSnapshot.getChildren()) {
                Section publisher = publisherSnapshot.getValue(Section.class);
                publishersByKey.put(publisher.key, publisher);
            }

            dataRepository.fetchDenemeResults(student, resultListener);
        }
    };


    /**
     * Last step. It depends on examsByKey from the first step to filter and date the results.
     */
    FirebaseHelper.SnapshotCallback resultListener = new FirebaseHelper.SnapshotCallback() {
        @Override
        public void onSnapshot(String key, DataSnapshot snapshot) {

            if(!isAdded()) return;

            // Set from the raw snapshot before filtering. setupAdapter later sets the state again
            // from the adapter's item count.
            int state = (snapshot.hasChildren())? MultiStateView.VIEW_STATE_CONTENT : MultiStateView.VIEW_STATE_EMPTY;
            binding.stateView.setViewState(state);

            results = new ArrayList();
            // Kept so the shared-exam pass below can find a result by its exam key without
            // searching the list.
            Map<String, ExamResult> resultByKey = new HashMap<>();
            for (DataSnapshot resultSnapshot : snapshot.getChildren()) {
                ExamResult result = resultSnapshot.getValue(ExamResult.class);
                // dKey is the snapshot key, which links the result to its exam in examsByKey.
                result.dKey = resultSnapshot.getKey();
                result.sKey = student.key;

                // Results whose exam is not in examsByKey, such as one from another grade, are
                // dropped. A kept result takes its exam's date so the sort below can order by it.
                if(examsByKey.get(result.dKey) != null && !results.contains(result)) {
                    result.date = ((Exam) examsByKey.get(result.dKey)).date;
                    results.add(result);
                    resultByKey.put(result.dKey, result);
                }
            }


            // Receives the filtered list with status 1 before sorting, so results dropped above
            // are not passed on.
            dataRepository.updateDenemeNtfStatus(results, student, 1);
            // The arguments are compared in swapped order, giving newest first: dates 200 and 100
            // come out as 200, then 100.
            Collections.sort(results, new Comparator<ExamResult>() {
                @Override
                public int compare(final ExamResult object1, final ExamResult object2) {
                    return Long.compare(object2.date, object1.date);
                }
            });


            // exams shared with the student's class are moved to the top
            for (Exam e : (Collection<Exam>) examsByKey.values()) {
                // The two null checks come before the Boolean is unboxed. Shared exams are lifted
                // in the iteration order of the HashMap, not by date, so the last one visited ends
                // up at index 0.
                if(e.shared != null && e.shared.get(student.classkey) != null && e.shared.get(student.classkey)){
                    if(resultByKey.get(e.key) == null){
                        // A shared exam without a result still gets a row: a new ExamResult built
                        // from the exam key and student key, which onItemClicked later tells apart
                        // by its unset r.
                        results.add(0, new ExamResult(e.key, student.key));
                    } else {
                        // An existing result is removed and re-added at index 0, so it appears
                        // only once.
                        results.remove(resultByKey.get(e.key));
                        results.add(0, resultByKey.get(e.key));
                    }
                    Log.w("FragmentLGSResults", "deneme ödevi: "+ e.name);
                }
            }

            Log.w("FragmentLGSResults", "sonuclar: "+ results.size());
            FirebaseCrashlytics.getInstance().log("FragmentLGSResults: "+ student.name + " "+ student.schoolkey + " sonuclar.size(): "+ results.size());

            // Builds the display list and adapter before the refresh spinner is stopped.
            updateResults();

            stopRefresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Without a student the screen cannot load, so the app returns to MainActivity with
        // fragment 0 and CLEAR_TOP. The return also skips the action bar setup below.
        if(student == null){
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0 );
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        MainActivity mainActivity = (MainActivity)getActivity();
        // onResume runs after this and sets the subtitle to null, so the subtitle set here does
        // not stay.
        mainActivity.getSupportActionBar().setTitle(student.name);
        mainActivity.getSupportActionBar().setSubtitle(getString(R.string.lesson_title));
    }



    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_results, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with the fragment's own inflater and not attached to container. The root
        // FrameLayout is returned from this method.
        binding = DenemeTestRvBinding.inflate(getLayoutInflater());
        FrameLayout rootView = binding.getRoot();

        // The empty view's animation is hidden and its text set for this screen; the spinner
        // listener changes the text later.
        binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.lottieAnimationView).setVisibility(View.GONE);
        TextView emptyText = binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.empty_text);
        emptyText.setText(R.string.activity_results_no_elements_text);

        binding.stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.button_retry_connection).setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }));

        // Uses the project's WrapContentLinearLayoutManager and adds a vertical divider between
        // rows.
        binding.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(binding.recyclerView.getContext()));
        DividerItemDecoration dividerItemDec = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(dividerItemDec);


        // Same guard as in onCreate, but here the activity is also finished, and the inflated root
        // is still returned so the method has a view.
        if(student == null){
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0 );
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            requireActivity().finish();
            return rootView;
        }

        dataRepository = new FirebaseHelper();
        binding.stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);



        // One editor is kept in a field and reused by the spinner listener and sortResults.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // 0 is the spinner's first entry, which the listener treats as no grade chosen.
        int selectedGrade = prefs.getInt("lastGradeDeneme", 0);


        binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                TextView emptyText = binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.empty_text);
                // Position 0 shows the "select grade" message and empty state, yet the query below
                // still runs with grade "0".
                if(position == 0){
                    emptyText.setText(R.string.select_grade);
                    binding.stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    emptyText.setText(R.string.activity_results_no_elements_text);
                }

                // The grade is the spinner position as a string; for example, position 8 queries
                // "8". The same position is then saved so the next visit restores it.
                dataRepository.listenDenemeGrade(student, binding.spinner.getSelectedItemPosition()+"", examsListener);
                prefsEditor.putInt("lastGradeDeneme", binding.spinner.getSelectedItemPosition()).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Selecting the saved position lets the listener above start the fetch chain for that
        // grade.
        if(binding.spinner.getSelectedItemPosition() == 0){
            binding.spinner.setSelection(selectedGrade);
        }


        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull to refresh reruns the whole chain from the exams step for the current
                // spinner position.
                reloadResults();
            }
        });


        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Analysis needs both exams and at least one result. Otherwise only a toast is
                // shown.
                if(examsByKey == null || examsByKey.size() == 0 || displayList.size() == 0) {
                    Toast.makeText(requireActivity(), getString(R.string.activity_results_no_elements_text), Toast.LENGTH_SHORT).show();
                    return;
                }

                LgsAnalysisFragment lgsAnalysisFragment = new LgsAnalysisFragment(student, displayList, examsByKey, binding.spinner.getSelectedItemPosition());
                // MainActivity.askReviewCount is incremented for every fragment pushed from here.
                MainActivity.askReviewCount++;
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // add, not replace, keeps this fragment and its list alive underneath; the
                // back-stack entry returns to it.
                ft.add(R.id.rl_container, lgsAnalysisFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("LGSAnalysisTRFragment");
                // commitAllowingStateLoss lets the commit go through even after state is saved, at
                // the cost of the transaction being lost if the activity is restored.
                ft.commitAllowingStateLoss();
            }
        });

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A 10-pixel threshold in each direction avoids flicker. Scrolling down by more
                // hides the button, scrolling up shows it, and at the top of the list it is always
                // shown.
                if (dy > 10 && binding.actionButton.isShown()) binding.actionButton.hide();
                if (dy < -10 && !binding.actionButton.isShown()) binding.actionButton.show();
                if (!recyclerView.canScrollVertically(-1)) {
                    binding.actionButton.show();
                }
            }
        });

        return rootView;
    }

    void stopRefresh() {
        binding.refreshLayout.setRefreshing(false);
    }

    void reloadResults(){

        // Starts the chain again with the current spinner position, just as the selection listener
        // does, without saving the position.
        dataRepository.listenDenemeGrade(student, binding.spinner.getSelectedItemPosition() + "", examsListener);
    }


    @Override
    public void onStateChanged(int viewState) {
    }

    @Override
    public void onItemClicked(int position) {

        // Guards against a position from a stale adapter that is past the end of items.
        if(position >= items.size()) return;

        ExamResult result = (ExamResult) items.get(position);
        // The exam is found through the result's dKey, the same link resultListener uses for
        // filtering.
        Exam exam = (Exam) examsByKey.get(result.dKey);

        androidx.fragment.app.Fragment fragment;
        // A result with r set, or an exam not shared with the student's class, opens
        // LgsReviewFragment. Only a shared exam still without r opens LgsAnswerKeyFragment.
        if(result.r != null || (exam.shared == null || exam.shared.get(student.classkey) == null || !exam.shared.get(student.classkey)) ){
            //sonucu olanlar ve sonuç yüklemesi yapılmayanlar.
            fragment = new LgsReviewFragment(student, (Exam) examsByKey.get(result.dKey), result);
        } else {
            //yükleme bekleyenler
            fragment = new LgsAnswerKeyFragment(student, (Exam) examsByKey.get(result.dKey), result);
        }



        MainActivity.askReviewCount++;
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rl_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The exam key is part of the back-stack name, so entries for different exams have
        // distinct names.
        ft.addToBackStack("FragmentLGSHomework"+exam.key);
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onItemLongClicked(int position) {

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only "puan" changes the comparison in sortResults; "ders" and "tarih" both sort by dKey.
        // Unknown items also return true.
        switch (item.getItemId()) {
            case R.id.action_sort_name:
                sortResults("ders");
                return true;
            case R.id.action_sort_date:
                sortResults("tarih");
                return true;
            case R.id.action_sort_score:
                sortResults("puan");
                return true;

        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Same redirect as onCreateView, repeated here because the fragment can resume without a
        // student.
        if(student == null){
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0 );
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            requireActivity().finish();
            return;
        }

        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.getSupportActionBar().setTitle(student.name);
        // Clears the subtitle that onCreate set, leaving only the student's name.
        mainActivity.getSupportActionBar().setSubtitle(null);
    }



    public void updateResults() {

        displayList = new ArrayList();
        for (ExamResult result : (List<ExamResult>) results) {
            // id becomes the result's position in results; for example, the third result gets 2.
            result.id = results.indexOf(result);
            displayList.add(result);
        }
        // Drives the ad count in loadNativeAds; 0 results still request one ad there.
        memberCount = displayList.size();

        Log.w("FragmentLGSResults", "memberCount: " + memberCount);
        setupAdapter();
    }




    public void setupAdapter() {

         try {
             // A fresh copy of displayList, so ads placed into items never get into displayList or
             // results.
             items = new ArrayList();
             for (ExamResult result : (List<ExamResult>) displayList) {
                 items.add(result);
             }

             // Both lookup maps are passed in, so publishersByKey must already be filled by the
             // chain before this runs.
             adapter = new LgsResultsAdapter(getActivity(), this, student, items, prefs, examsByKey, publishersByKey);

             binding.recyclerView.setAdapter(adapter);

             Log.w("FragmentLGSResults", "adapter: " + adapter.getItemCount());
             int state = (adapter.getItemCount() > 0) ? MultiStateView.VIEW_STATE_CONTENT : MultiStateView.VIEW_STATE_EMPTY;
             binding.stateView.setViewState(state);

             // Ads that already arrived are placed straight away. Otherwise a load is started, and
             // its callbacks do the placing.
             if (nativeAds.size() > 0) {
                 insertNativeAds();
             } else {
                 loadNativeAds();
             }

         } catch (Exception ignored) {
         }

    }



    private void loadNativeAds() {

        if (isAdsDisabled()) {
            return;
        }

        AdLoader.Builder forNativeAdBuilder =
                new AdLoader.Builder(requireActivity(), getString(R.string.native_lgs_fragment))
                        .forNativeAd(
                                new NativeAd.OnNativeAdLoadedListener() {
                                    @Override
                                    public void onNativeAdLoaded(NativeAd ad) {

                                        // An ad that arrives after detachment is destroyed right
                                        // away instead of being kept.
                                        if(!isAdded()) {
                                            ad.destroy();
                                            return;
                                        }

                                        nativeAds.add(ad);
                                        FirebaseCrashlytics.getInstance().log("FragmentLGSResults: mNativeAds: "+ nativeAds.size());

                                        // isLoading turns false once the last ad of the batch is
                                        // done, so insertion happens once with every loaded ad.
                                        if (!adLoader.isLoading()) {
                                            insertNativeAds();
                                        }
                                    }
                                })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        FirebaseCrashlytics.getInstance().log("FragmentLGSResults: The previous native ad failed to load. Attempting to load another.");
                                        // A failure also ends the batch, so whatever ads did load
                                        // are still placed.
                                        if (!adLoader.isLoading()) {
                                            insertNativeAds();
                                        }
                                    }
                                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        forNativeAdBuilder.withNativeAdOptions(adOptions);

        adLoader = forNativeAdBuilder.build();

        // one ad for every five results, at least one
        int val = Math.max(1, (int) Math.ceil(memberCount / 5.0));
        adLoader.loadAds(new AdRequest.Builder().build(), val);

    }

    boolean isAdsDisabled() {

        // With the remote flag off, ads are disabled outright. With it on, the subscription
        // decides.
        boolean ads_status = FirebaseRemoteConfig.getInstance().getBoolean("subscriptions_enabled");
        if(!ads_status) {
            return true;
        }

        if(subscription == null)
            return false;

        // Ads show only when MainActivity has no subscription and the server time is past
        // getFreeuntil(); any other case disables them.
        return  (!MainActivity.hasSubscription && FirebaseHelper.serverTime > subscription.getFreeuntil()) ? false : true;
    }


    private void insertNativeAds() {

        if (isAdsDisabled()) {
            return;
        }

        if (nativeAds.size() <= 0) {
            return;
        }

        if (adsInserted) {
            return;
        }

        // A single ad goes at offset, the current size, so it is appended after the last row.
        int offset = items.size();
        try {

            if (nativeAds.size() == 1) {
                items.add(offset, nativeAds.get(0));
            } else {

                // an ad after every five items while the list is long enough
                int i = 0;
                int step = 5;
                for (Object ad : nativeAds) {
                    NativeAd nativeAd = (NativeAd) ad;

                    int index = i + step;
                    if (index <= items.size()) {
                        items.add(i + step, nativeAd);
                        i += step + 1;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {

            // An insert out of range is reported to Crashlytics, and the method still marks ads as
            // placed.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        adsInserted = true;
        // The adapter holds items itself, so a full refresh is enough to show the rows just added.
        adapter.notifyDataSetChanged();
    }


    public void sortResults(final String sort) {

        // commit writes the choice synchronously. Nothing in this class reads it back.
        prefsEditor.putString("sonucsirala", sort);
        prefsEditor.commit();

        try {
            Collections.sort(displayList, new Comparator<ExamResult>() {
                @Override
                public int compare(final ExamResult object1, final ExamResult object2) {
                    if (sort.equals("puan")) {
                        // Ascending by score p, so 40 comes before 75. Any other sort key orders
                        // by dKey as a string.
                        return Float.compare(object1.p, object2.p);
                    } else {
                        return object1.dKey.compareTo(object2.dKey);
                    }
                }
            });

            // results gets the same order as displayList, so the two lists stay aligned.
            Collections.sort(results, new Comparator<ExamResult>() {
                @Override
                public int compare(final ExamResult object1, final ExamResult object2) {
                    if (sort.equals("puan")) {
                        return Float.compare(object1.p, object2.p);
                    } else {
                        return object1.dKey.compareTo(object2.dKey);
                    }

                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Sıralama Yapılamadı", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Rebuilds items and the adapter from the newly sorted displayList; with adsInserted
        // already true, no ads are placed again.
        setupAdapter();
    }
}
