/*
 * Lists one student's behaviour records from a realtime database listener, lets the user narrow
 * them by lesson and date range, sorts them by a saved key, and mixes native ads into the visible
 * list. Data flows from a snapshot into results and lessons, then from a spinner selection or date
 * pick through applyFilters, sortResults and bindAdapter, and finally into insertNativeAds or
 * loadNativeAds. The static student must be set before the view is created. onCreateView attaches
 * the listener, onStop detaches it and onStart reattaches it. The filter fields, the lists and the
 * sort key saved in SharedPreferences are shared by all of these steps.
 */
package answerkey2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.binding.FilterListBinding;
import app.media.DateFormatter;
import app.media.ThrottledClickListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.datepicker.MaterialDatePicker;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.BehaviourRecord;
import com.sysalio.pekiyi.models.Lesson;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.User;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;
import com.sysalio.pekiyi.viewholders.RecordAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows one student's behaviour records with a lesson filter, a date-range filter and a sort
 * order, and inserts native ads into the list. Each snapshot rebuilds results and lessons from
 * scratch.
 */
public class BehaviourRecordsFragment extends Fragment implements RecordAdapter.ViewHolder.ItemListener, MultiStateView.StateListener, FirebaseHelper.SnapshotCallback {
    private static final String TAG = "c";

    /**
     * Static, so it is shared by every instance. Only the two-argument constructor sets it. When
     * it is null, onCreateView sends the user back to MainActivity.
     */
    public static Student student;
    /**
     * Holds the sort key under "kayitsirala". It is opened in onCreateView, so sortResults and
     * applyFilters need the view to have been created first.
     */
    private SharedPreferences prefs;
    /**
     * Every sortResults call writes through this single editor.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Created in onCreateView and left null when that method returns early; onStart and onStop
     * both check for that.
     */
    private FirebaseHelper dataSource;
    private DatabaseReference reference;

    /**
     * Raw list of BehaviourRecord. It is null until the first snapshot, is replaced by a new list
     * on every snapshot, and sortResults reorders it in place.
     */
    List results;
    /**
     * Raw list of Lesson that holds the all-lessons entry at index 0 after each snapshot; the
     * spinner adapter is built directly over this list.
     */
    List lessons;
    /**
     * Starts empty rather than null and is replaced wholesale by each applyFilters call.
     */
    List filteredResults = new ArrayList<>();
    /**
     * "0" means all lessons. It matches the key of the entry put at index 0 of the spinner.
     */
    private String lessonFilter = "0";
    /**
     * 0 means unset. Each snapshot widens the range to the earliest and latest record timestamps,
     * and the date picker replaces it. Neither bound is reset between snapshots.
     */
    private long startTimeStamp;
    private long endTimeStamp;
    private AdLoader adLoader;
    /**
     * What the RecordAdapter displays: the filtered records plus any NativeAd objects inserted
     * among them.
     */
    private List items;
    /**
     * Replaced on every bindAdapter call; insertNativeAds notifies whichever instance is current.
     */
    RecordAdapter adapter;
    /**
     * Read only by isAdBlocked.
     */
    private User membership;

    /**
     * Inflated in onCreateView; both snapshot handlers use it only after checking isAdded.
     */
    private FilterListBinding binding;

    /**
     * Kept as a field so that pull-to-refresh can reuse it and onStop can remove this same
     * instance.
     */
    ValueEventListener resultsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // The listener can fire after the fragment is detached, when getString and the binding
            // can no longer be used.
            if (!isAdded()) return;

            Log.w(TAG, "onGetValue");
            // An empty snapshot switches to the empty state, but the spinner and title are still
            // rebuilt below, with only the all-lessons entry.
            binding.stateView.setViewState(dataSnapshot.hasChildren() ? MultiStateView.VIEW_STATE_CONTENT : MultiStateView.VIEW_STATE_EMPTY);

                // New lists for each snapshot, so a record deleted from the database drops out of
                // results on the next delivery.
                results = new ArrayList();
                lessons = new ArrayList();
                Log.w(TAG, dataSnapshot.toString());
                for (DataSnapshot classSnapshot : dataSnapshot.getChildren()){
                    try {
                        // A child that cannot be mapped to BehaviourRecord throws
                        // DatabaseException, which is logged below and skips only that child.
                        BehaviourRecord record = classSnapshot.getValue(BehaviourRecord.class);
                        // A record without a lesson key is skipped entirely: it counts toward
                        // neither the date range, results nor lessons.
                        if (TextUtils.isEmpty(record.getLessonKey())) continue;
                        // One Lesson is built per record and deduplicated by equals below, so many
                        // records of one lesson produce a single spinner entry.
                        Lesson lesson = new Lesson(record.getLessonKey(), record.getLessonName());

                        //En son ve En eski
                        if (startTimeStamp == 0 || startTimeStamp > record.getTimeStamp()) startTimeStamp = record.getTimeStamp();
                        // Example: in a fresh fragment, records timed 500 then 300 set start to
                        // 500 and then to 300, while end stays at 500, giving the range 300 to
                        // 500.
                        if (endTimeStamp == 0 || endTimeStamp < record.getTimeStamp()) endTimeStamp = record.getTimeStamp();

                        // Duplicates are dropped according to the models' equals.
                        if (!results.contains(record)) results.add(record);
                        if (!lessons.contains(lesson)) lessons.add(lesson);

                    }catch (DatabaseException e){
                        FirebaseCrashlytics.getInstance().log(TAG + ": Message e: " + e.toString());
                        FirebaseCrashlytics.getInstance().log(TAG + ": classSnapshot: " + classSnapshot.toString());
                    }
                }

                // Receives every parsed record, not only the filtered subset.
                dataSource.updateRecordNtfStatus(results, student, 1);
                FirebaseCrashlytics.getInstance().log(TAG + ": sonuclar.size(): " + results.size());

                // Ends the pull-to-refresh indicator once this snapshot has been handled.
                stopRefreshing();

                // Sorting by name happens before the "all lessons" entry is inserted, so that
                // entry always stays first.
                Collections.sort(lessons, new Comparator<Lesson>() {
                    @Override
                    public int compare(Lesson o1, Lesson o2) {
                        // String.compareTo compares by character code, so the order is
                        // case-sensitive, with uppercase names before lowercase ones.
                        return o1.name.compareTo(o2.name);
                    }
                });

                // The key "0" matches the default of lessonFilter, so selecting this entry turns
                // lesson filtering off.
                lessons.add(0, new Lesson("0", getString(R.string.all_lessons)));
                ArrayAdapter<Lesson> adapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, lessons);
                binding.spinner.setAdapter(adapter);
                // The record list is rebuilt only through applyFilters, which runs from this
                // selection callback or from the date picker.
                binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Reads the lessons field at selection time, so it indexes whatever list
                        // the latest snapshot built.
                        lessonFilter = ((Lesson) lessons.get(position)).key;
                        applyFilters();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });

                // Start date on the first line, end date on the second.
                binding.title.setText(DateFormatter.format(startTimeStamp) + "\n" + DateFormatter.format(endTimeStamp));
                // Rewired on every snapshot. The picker reads the fields when tapped, so it always
                // opens on the current range.
                binding.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens preselected on the current range, which is either the span of the
                        // loaded records or the last confirmed pick.
                        MaterialDatePicker<Pair<Long, Long>> materialDatePicker =
                                MaterialDatePicker.Builder.dateRangePicker().setTitleText(getString(R.string.filter_date)).setSelection(new Pair(startTimeStamp, endTimeStamp)).build();
                        materialDatePicker.show(getActivity().getSupportFragmentManager(), "tag");
                        // Only a confirmed selection changes the range; dismissing the picker
                        // leaves both bounds as they were.
                        materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
                            @Override
                            public void onPositiveButtonClick(Pair<Long, Long> selection) {
                                startTimeStamp = selection.first;
                                // The picker gives midnight UTC of the last chosen day: the range ends with that day, local time.
                                endTimeStamp = DateFormatter.endOfPickedDay(selection.second);
                                // The title is updated before filtering, so it shows the new range
                                // even when no record falls inside it.
                                binding.title.setText(DateFormatter.format(startTimeStamp) + "\n" + DateFormatter.format(endTimeStamp));
                                applyFilters();
                            }
                        });
                    }
                });
            }

        // A cancelled listener leaves the current view state unchanged.
        public void onCancelled(DatabaseError databaseError) {   }    //Hata
    };

    /**
     * When the system recreates the fragment it calls the no-arg constructor instead, which leaves
     * membership null while the static student keeps its last value.
     */
    public BehaviourRecordsFragment(User membership, Student student) {
        super();
        this.membership = membership;
        BehaviourRecordsFragment.student = student;
    }

    public BehaviourRecordsFragment() { }

    @Override
    public void Check(View root, int pos){     }

    /**
     * No row is ever reported as checked.
     */
    @Override
    public boolean checked(int pos) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The cast to MainActivity means that hosting this fragment in any other activity throws
        // ClassCastException.
        AppCompatActivity activity = (MainActivity) getActivity();
        if (student != null) {
            activity.getSupportActionBar().setTitle(student.name);
        }
        // The subtitle is cleared even when student is null.
        activity.getSupportActionBar().setSubtitle(null);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This menu supplies the three sort items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the fragment's own layout inflater and no parent.
        binding = FilterListBinding.inflate(getLayoutInflater());

        //TODO: Is the fragment being called correctly?
        if (student == null) {
            // Without a student nothing can be queried, so MainActivity is started with the extra
            // "fragment" set to 0, the current activity is finished, and the inflated but unwired
            // root is returned.
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();

            return binding.getRoot();
        }

        binding.stateView.setStateListener(this);
        // The empty state hides its extra view and shows book_info text instead.
        binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.extra).setVisibility(View.GONE);
        ((TextView) binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.empty_info)).setText(R.string.book_info);
        binding.stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }));

        RecyclerView recyclerView = binding.recycler;
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(recyclerView.getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        binding.recycler.addItemDecoration(itemDecoration);
        // A new FirebaseHelper for each created view; the listener registration and reference
        // belong to this instance.
        dataSource = new FirebaseHelper();

        // Tell the binding stateView to show the progress view (insteam of the RecyclerView)
        binding.stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // Opened from the activity. sortResults writes the sort key here and applyFilters reads it
        // back.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit() ;

        // The reference is kept so onStop can detach the listener.
        reference = dataSource.listenStudentRecords(student.key, resultsListener);

        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshResults();
            }
        });

        // Opens ChartFragment on top of this list.
        binding.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Null lists mean no snapshot has been processed yet.
                if (lessons == null || results == null) {
                    Toast.makeText(requireActivity(), getString(R.string.takeExam), Toast.LENGTH_SHORT).show();
                    return;
                } else if (lessons.size() == 0 || results.size() == 0) {
                    // Empty lists after a snapshot mean that none of the student's records had a
                    // lesson key.
                    Toast.makeText(requireActivity(), getString(R.string.takeMoreThanOneExam), Toast.LENGTH_SHORT).show();
                    return;
                }

                MainActivity.askReviewCount++;
                // Receives the full results and lessons together with the current lesson filter
                // and date range, not filteredResults.
                ChartFragment chartFragment = new ChartFragment(student, results, lessons, lessonFilter, startTimeStamp, endTimeStamp);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // add keeps this fragment underneath the chart, and addToBackStack lets the back
                // action remove the chart and return here.
                transaction.add(R.id.frame, chartFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        return binding.getRoot();
    }

    /**
     * Called from both snapshot handlers after the lists are rebuilt.
     */
    void stopRefreshing() {
        binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Registers the same listener again. The swipe indicator is stopped from the snapshot handler.
     */
    void refreshResults() {
        dataSource.listenStudentRecords(student.key, resultsListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case saves and applies the choice through sortResults, which also rebinds the list.
        switch (item.getItemId()){
            case R.id.menu_sort_score:
                sortResults("puan");
                return true;

            case R.id.menu_sort_lesson:
                sortResults("ders");
                return true;

            case R.id.menu_sort_date:
                sortResults("tarih");
                return true;
            default:
        }
        // Unhandled menu items are also reported as consumed.
        return true;
    }

    @Override
    public void onResume(){
        super.onResume();

        // The same title update as onCreate, run on every resume so the action bar shows this
        // student again.
        AppCompatActivity activity = (MainActivity) getActivity();
        if (student != null) {
            activity.getSupportActionBar().setTitle(student.name);
        }
        activity.getSupportActionBar().setSubtitle(null);
    }

    @Override
    public void onItemClicked(int pos) {
    }

    @Override
    public boolean onItemLongClicked(int pos) {
        return false;
    }

    /**
     * Processes snapshots delivered through FirebaseHelper's callback exactly as resultsListener
     * does. derskey is not used.
     */
    @Override
    public void onSnapshot(String derskey, DataSnapshot dataSnapshot) {

        if (!isAdded()) return;

        Log.w(TAG, "onGetValue");
        binding.stateView.setViewState(dataSnapshot.hasChildren() ? MultiStateView.VIEW_STATE_CONTENT : MultiStateView.VIEW_STATE_EMPTY);

        // Assigning the fields replaces what the earlier spinner listener reads, because that
        // listener indexes lessons through the field.
        results = new ArrayList();
        lessons = new ArrayList();
        Log.w(TAG, dataSnapshot.toString());
        for (DataSnapshot classSnapshot : dataSnapshot.getChildren()){
            try {
                BehaviourRecord record = classSnapshot.getValue(BehaviourRecord.class);
                if (TextUtils.isEmpty(record.getLessonKey())) continue;
                Lesson lesson = new Lesson(record.getLessonKey(), record.getLessonName());

                //En son ve En eski
                if (startTimeStamp == 0 || startTimeStamp > record.getTimeStamp()) startTimeStamp = record.getTimeStamp();
                if (endTimeStamp == 0 || endTimeStamp < record.getTimeStamp()) endTimeStamp = record.getTimeStamp();

                if (!results.contains(record)) results.add(record);
                if (!lessons.contains(lesson)) lessons.add(lesson);

            }catch (DatabaseException e){
                FirebaseCrashlytics.getInstance().log(TAG + ": Message e: " + e.toString());
                FirebaseCrashlytics.getInstance().log(TAG + ": classSnapshot: " + classSnapshot.toString());
            }
        }

        dataSource.updateRecordNtfStatus(results, student, 1);
        FirebaseCrashlytics.getInstance().log(TAG + ": sonuclar.size(): " + results.size());

        stopRefreshing();


        // Raw Comparator with casts; this gives the same name order as the resultsListener
        // version.
        Collections.sort(lessons, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((Lesson) o1).name.compareTo(((Lesson) o2).name);
            }
        });

        lessons.add(0, new Lesson("0", getString(R.string.all_lessons)));
        ArrayAdapter<Lesson> adapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, lessons);
        binding.spinner.setAdapter(adapter);
        binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                lessonFilter = ((Lesson) lessons.get(position)).key;
                applyFilters();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        binding.title.setText(DateFormatter.format(startTimeStamp) + "\n" + DateFormatter.format(endTimeStamp));
        binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDatePicker<Pair<Long, Long>> materialDatePicker =
                        MaterialDatePicker.Builder.dateRangePicker().setTitleText(getString(R.string.filter_date)).setSelection(new Pair(startTimeStamp, endTimeStamp)).build();
                materialDatePicker.show(getActivity().getSupportFragmentManager(), "tag");
                materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
                    @Override
                    public void onPositiveButtonClick(Pair<Long, Long> selection) {
                        startTimeStamp = selection.first;
                        // The picker gives midnight UTC of the last chosen day: the range ends with that day, local time.
                        endTimeStamp = DateFormatter.endOfPickedDay(selection.second);
                        binding.title.setText(DateFormatter.format(startTimeStamp) + "\n" + DateFormatter.format(endTimeStamp));
                        applyFilters();
                    }
                });
            }
        });
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public boolean showMessage(int idx) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop detached the listener and cleared reference: attach it again on return.
        if (dataSource != null && reference == null)
            reference = dataSource.listenStudentRecords(student.key, resultsListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null checks cover the path where onCreateView returned early and dataSource and
        // reference were never set.
        if (resultsListener != null && dataSource != null && reference != null) {
            dataSource.removeListener(reference, resultsListener);
            reference = null;
        }
    }

    //********************************************************************************************//
    //*****************************************---ADS---******************************************//

    private List nativeAds = new ArrayList();
    /**
     * Starts at 1 and is updated by applyFilters. It sizes the ad request.
     */
    private int filteredCount = 1;

    /**
     * Relies on bindAdapter having already built items and adapter. It is reached directly when
     * ads are cached, or from the loader callbacks once loading ends.
     */
    private void insertNativeAds() {

        // Nothing to insert when ads are blocked or none have loaded.
        if (isAdBlocked() || nativeAds.size() <= 0) return;

        // offset is the record count before any ad is added, which is the end of the list.
        int offset = items.size();

        try {

            if (nativeAds.size() == 1) {
                // A single ad is appended after the last record.
                items.add(offset, nativeAds.get(0));
            } else {
                // With several ads the first goes at index 10 and each later one 11 further on,
                // leaving 10 records between ads, since every insert shifts the list. For example,
                // 25 records and 3 ads put ads at 10 (size 26) and 21 (size 27); the third index,
                // 32, exceeds 27 and is skipped.
                int index = 10;
                // The loop continues rather than breaks at a too-large index, but index only
                // grows, so every later ad is skipped as well.
                for (Object ad : nativeAds) {
                    //If the ad to be added is bigger than the items-list then skip
                    if (index > items.size()) continue;
                    items.add(index, ad);
                    index = index + 11;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // The exception is recorded, and the adapter is still notified.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        adapter.notifyDataSetChanged();
    }

    private void loadNativeAds() {

        //If the app is ad-free forget about it
        if (isAdBlocked()) return;

        // The ad unit id comes from a string resource; requireActivity throws if the fragment is
        // detached when this runs.
        AdLoader.Builder builder = new AdLoader.Builder(requireActivity(), getString(R.string.ad_id_3));
        // With a count above one, this callback runs once for each ad delivered by a single
        // loadAds call.
        adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                // An ad that arrives after detach is destroyed rather than kept.
                if (!isAdded()) {
                    ad.destroy();
                    return;
                }

                // Loaded ads are kept for the fragment's lifetime, so later filter changes
                // reinsert these same objects.
                nativeAds.add(ad);
                FirebaseCrashlytics.getInstance().log(TAG + ": mNativeAds: " + nativeAds.size());

                // Insert the ads once the loader is no longer loading.
                if (!adLoader.isLoading()) {
                    insertNativeAds();
                }
            }
        }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        FirebaseCrashlytics.getInstance().log(TAG + ": The previous native ad failed to load. Attempting to load another.");
                        // Failures also trigger insertion once loading ends, so ads that did load
                        // are still shown.
                        if (!adLoader.isLoading()) {
                            insertNativeAds();
                        }
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        // The second argument is ceil(filteredCount / 10) with a floor of 1: 25 filtered records
        // give 3, and 0 give 1.
        adLoader.loadAds(new AdRequest.Builder().build(), Math.max(1, (int) Math.ceil(filteredCount/10.)));
    }

    /**
     * Ads are blocked whenever the remote flag "subscriptions_enabled" is false. Otherwise they
     * are blocked only for a non-null membership that has a subscription or whose free period has
     * not yet ended by server time. A null membership, as left by the no-arg constructor, always
     * shows ads.
     */
    boolean isAdBlocked() {
        // Reads the current active remote config value on every call.
        boolean adsEnabled = FirebaseRemoteConfig.getInstance().getBoolean("subscriptions_enabled");
        if (!adsEnabled) return true;
        // The comparison is inclusive: a free period ending exactly at serverTime still counts as
        // free and blocks ads.
        return membership != null && (MainActivity.hasSubscription || FirebaseHelper.serverTime <= membership.getFreeuntil());
    }

    /**
     * Keeps records whose timestamp lies in [startTimeStamp, endTimeStamp], both ends inclusive,
     * and whose lesson key matches lessonFilter, where "0" matches every lesson.
     */
    public void applyFilters() {
        // results is never null here, because this method is reached only from handlers that a
        // snapshot has already wired.
        filteredResults = new ArrayList();
        for (BehaviourRecord record : (List<BehaviourRecord>) results) {
            // Example: with a range of 1000 to 2000, timestamps 1000 and 2000 are kept and 2001 is
            // dropped.
            if (record.getTimeStamp() < startTimeStamp || record.getTimeStamp() > endTimeStamp) continue;
            if (lessonFilter.equals("0") || lessonFilter.equals(record.getLessonKey())) {
                // The id is the record's position in results at filter time, before sortResults
                // reorders results.
                record.setId(results.indexOf(record));
                filteredResults.add(record);
            }
        }

        filteredCount = filteredResults.size();
        // Sorting ends in bindAdapter, so every filter change rebinds the list.
        sortResults(prefs.getString("kayitsirala", "tarih"));
    }

    /**
     * Copies filteredResults into items so ads can be inserted without touching filteredResults.
     * Already loaded ads are reused instead of requesting new ones. Any exception here is silently
     * dropped.
     */
    public void bindAdapter() {

        try {
            // A new list on each bind, so ads inserted into the previous list do not carry over
            // and are placed afresh.
            items = new ArrayList();

            for (BehaviourRecord record : (List<BehaviourRecord>) filteredResults) {
                items.add(record);
            }

            // One adapter per bind, with this fragment as its item listener; insertNativeAds later
            // notifies this instance.
            adapter = new RecordAdapter(getActivity(), this, items);
            binding.recycler.setAdapter(adapter);
            //Prevent ad-loading if ads already exist
            if (nativeAds.size() > 0){
                insertNativeAds();
            } else {
                loadNativeAds();
            }
        } catch (Exception e){ }
    }

    /**
     * Both lists get the same order. "tarih" puts the newest date first, "ders" sorts by lesson
     * key ascending, "puan" puts the highest score first, and any other key puts the newest
     * timestamp first. If sorting throws, a toast is shown and the list is still rebound.
     */
    public void sortResults(final String sortKey) {
        // The key is saved before sorting, so even a failed sort leaves it as the order used by
        // the next applyFilters.
        prefsEditor.putString("kayitsirala", sortKey);
        // commit writes synchronously on the calling thread.
        prefsEditor.commit();
        try {
            // Example with "puan": scores 3, 9 and 5 become 9, 5 and 3, while "ders" would order
            // by lesson key ascending instead.
            Collections.sort(filteredResults, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (sortKey.equals("tarih")) {
                        // A null date makes compareTo throw, which ends in the catch below and
                        // leaves the list partly or wholly unsorted.
                        return ((BehaviourRecord) o2).getDate().compareTo(((BehaviourRecord) o1).getDate());
                    } else if (sortKey.equals("ders")) {
                        return ((BehaviourRecord) o1).getLessonKey().compareTo(((BehaviourRecord) o2).getLessonKey());
                    } else if (sortKey.equals("puan")) {
                        return Integer.compare(((BehaviourRecord) o2).getPuan(), ((BehaviourRecord) o1).getPuan());
                    } else {
                        return Long.compare(((BehaviourRecord) o2).getTimeStamp(), ((BehaviourRecord) o1).getTimeStamp());
                    }
                }
            });

            // Sorted after filteredResults, so if the first sort throws, results keeps its
            // previous order.
            Collections.sort(results, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (sortKey.equals("tarih")) {
                        return ((BehaviourRecord) o2).getDate().compareTo(((BehaviourRecord) o1).getDate());
                    } else if (sortKey.equals("ders")) {
                        return ((BehaviourRecord) o1).getLessonKey().compareTo(((BehaviourRecord) o2).getLessonKey());
                    } else if (sortKey.equals("puan")) {
                        return Integer.compare(((BehaviourRecord) o2).getPuan(), ((BehaviourRecord) o1).getPuan());
                    } else {
                        return Long.compare(((BehaviourRecord) o2).getTimeStamp(), ((BehaviourRecord) o1).getTimeStamp());
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Sıralama Yapılamadı", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        bindAdapter();

    }



}
