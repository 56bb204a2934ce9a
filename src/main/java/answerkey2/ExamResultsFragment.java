/*
 * Shows one student's exam results as a list that stays live with the database, sorted by a saved
 * choice and mixed with native ads. resultsListener turns each delivered child into a TestResult
 * and passes the list to refreshResultList. That method copies the list into sortedResults and
 * calls sortBy, which saves the choice, sorts both lists and rebuilds the adapter through
 * setupAdapter. setupAdapter then inserts ads already loaded or requests new ones. Tapping a row
 * reads that exam's questions once, stores their total point in shared preferences and opens an
 * AnswerSheetFragment. The static student must be set before the fragment is created, or the
 * activity returns to MainActivity.
 */
package answerkey2;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.TestQuestion;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.TestAnswer;
import com.sysalio.pekiyi.models.User;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;
import com.sysalio.pekiyi.viewholders.ResultAdapter;

import app.answers.Answer;
import app.binding.ListStateBinding;
import app.media.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its adapter's item listener, but only onItemClicked does any work: the other callbacks
 * do nothing and checked always reports false.
 */
public class ExamResultsFragment
    extends Fragment
    implements ResultAdapter.ResultViewHolder.ItemListener, MultiStateView.StateListener {

  /**
   * Shared by every instance. onCreate, onResume and onCreateView all read it, and a null value
   * sends the user back to MainActivity.
   */
  public static Student student;
  /**
   * Set in onCreateView before the results listener is attached. Both sortBy and the question
   * listener write through it.
   */
  private SharedPreferences.Editor prefsEditor;
  /**
   * Replaced on every sort by setupAdapter. insertNativeAds notifies whichever adapter is current
   * at that moment.
   */
  ResultAdapter adapter;

  /**
   * Raw list of TestResult built by resultsListener, and null until the first delivery.
   * refreshResultList iterates it, so it assumes a delivery has already arrived.
   */
  List results;

  /**
   * The results in display order, holding no ads. onItemClicked indexes it by the tapped position.
   */
  List sortedResults = new ArrayList();

  /**
   * Holds the sort key under sonucsirala and each exam's question total under its examKey followed
   * by Point.
   */
  private SharedPreferences prefs;

  /**
   * The {@link AdLoader} used to load ads.
   */
  private AdLoader adLoader;

  /**
   * List of native ads that have been successfully loaded.
   */
  private List nativeAds = new ArrayList();
  /**
   * Created in onCreateView only when a student exists, which is why onDestroy checks it for null.
   */
  private FirebaseHelper repository;
  /**
   * Set only by the two-argument constructor. shouldSkipAds treats a null value as a user who sees
   * ads.
   */
  User subscription;
  /**
   * Backs the adapter and mixes TestResult and NativeAd objects: results come first in sorted
   * order, and insertNativeAds adds ads into it.
   */
  private List adapterItems;
  /**
   * Result count from the last refresh. It is used only to size the ad request.
   */
  private int itemCount = 1;
  private ListStateBinding binding;
  /**
   * Only resultsListener is created here. paperListener stays null until an item is clicked.
   */
  ValueEventListener paperListener, resultsListener = new ValueEventListener() {

    // Leaves the lists and the adapter as they were and only switches the state view.
    @Override
    public void onCancelled(final DatabaseError error) {
      binding.stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    @Override
    public void onDataChange(final DataSnapshot snapshot) {
      // Results can arrive after the fragment is detached, and binding and the adapter must not be
      // touched then.
      if (!isAdded()) {
        return;
      }
      // View states used here are LOADING while loading, CONTENT when there are results, EMPTY
      // when there are none, and ERROR when the read is cancelled.
      binding.stateView.setViewState(snapshot.hasChildren() ? MultiStateView.VIEW_STATE_CONTENT : MultiStateView.VIEW_STATE_EMPTY);

      // Built fresh on each delivery, so results mirror the latest snapshot instead of piling up
      // across deliveries.
      results = new ArrayList();

      for (final DataSnapshot resultSnapshot : snapshot.getChildren()) {
        final TestResult result = resultSnapshot.getValue(TestResult.class);
        // studentKey is filled from the static student, replacing whatever value was read.
        result.studentKey = student.key;
        // When only the compact list a is present, answers are built from it and numbered from 1
        // in order, so three entries become questions 1, 2 and 3.
        if (result.answers == null && result.a != null) {
          result.answers = new ArrayList<TestAnswer>();
          for (final Answer answer : result.a) {
            result.answers.add(
                new TestAnswer(
                    "",
                    result.answers.size() + 1,
                    answer.getMarked(),
                    answer.getResult(),
                    answer.p));
          }
        }
        // Results without an examKey are dropped. A result equal to one already added is skipped.
        if (!TextUtils.isEmpty(result.examKey) && !results.contains(result)) {
          results.add(result);
        }
      }
      // Receives the filtered, deduplicated list before it is sorted, along with the status value
      // 1 on every delivery.
      repository.updateResultsNtfStatus(results, student, 1);
      FirebaseCrashlytics.getInstance()
          .log("ResultsFragment: sonuclar.size(): " + results.size());

      // Sorting and rebinding happen inside this call, so the view shows the new data only after
      // it returns.
      refreshResultList();
      // This is the only place that clears the swipe spinner, so a refresh stays visibly busy
      // until a delivery arrives.
      stopRefreshing();
    }
  };

  /**
   * Used when the system recreates the fragment. It relies on the static student still being set
   * from before.
   */
  public ExamResultsFragment() {
  }

  public ExamResultsFragment(final User subscription, final Student student) {
    // student is static, so this overwrites it for every instance. The no-arg constructor leaves
    // the current value in place.
    ExamResultsFragment.student = student;
    this.subscription = subscription;
  }

  /**
   * Asks for one ad per ten results, rounded up, and at least one. For example, 25 results request
   * 3 ads and an empty list requests 1.
   */
  private void loadNativeAds() {
    // When ads are skipped, no request is made, so nativeAds stays empty and nothing is inserted
    // later.
    if (shouldSkipAds()) {
      return;
    }

    final AdLoader.Builder builder =
        new AdLoader.Builder(requireActivity(), getString(R.string.example_native_ad_unit_id));
    // The loader is kept in a field so that both callbacks can ask whether the batch is still
    // loading.
    adLoader =
        builder
            .forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                  // OnLoadedListener implementation.
                  @Override
                  public void onNativeAdLoaded(final NativeAd ad) {
                    // An ad that arrives after the fragment has been detached is destroyed rather
                    // than kept.
                    if (!isAdded()) {
                      ad.destroy();
                      return;
                    }

                    // Loaded ads are kept across adapter rebuilds. setupAdapter inserts this list
                    // again on each sort.
                    nativeAds.add(ad);
                    FirebaseCrashlytics.getInstance()
                        .log("ResultsFragment: mNativeAds: " + nativeAds.size());
                    // Insert once the loader has finished
                    if (!adLoader.isLoading()) {
                      insertNativeAds();
                    }
                  }
                })
            .withAdListener(
                new AdListener() {

                  @Override
                  public void onAdFailedToLoad(final LoadAdError error) {
                    FirebaseCrashlytics.getInstance()
                        .log(
                            "ResultsFragment: The previous native ad failed to load. Attempting to load another.");
                    // A failure also counts toward finishing the batch, so the last callback
                    // inserts whatever ads did load. If none loaded, insertNativeAds does nothing.
                    if (!adLoader.isLoading()) {
                      insertNativeAds();
                    }
                  }
                })
            .withNativeAdOptions(new NativeAdOptions.Builder().build())
            .build();

    // Load one native ad per ten list items, at least one.
    adLoader.loadAds(
        new AdRequest.Builder().build(),
        Math.max(1, (int) Math.ceil((double) itemCount / 10)));
  }

  /**
   * Inserts ads to RecyclerView Can run only after {@link #setupAdapter()}
   */
  private void insertNativeAds() {
    // Checked again here, so ads that are already loaded are not inserted once shouldSkipAds
    // returns true.
    if (shouldSkipAds()) {
      return;
    }
    if (nativeAds.size() > 0) {

      // A single ad is appended after the last result.
      int place = adapterItems.size();

      try {

        if (nativeAds.size() == 1) {
          // Adding at index size() appends, so with 7 results the single ad becomes item 7, after
          // the last row.
          adapterItems.add(place, nativeAds.get(0));
        } else {
          // With several ads, the first goes at index 10 and each next one 11 further on, so every
          // ten results are followed by one ad. With 25 results and 3 ads, ads land at 10 and 21,
          // and the third is dropped because 32 is past the end of the 27 items.
          int index = 10;
          for (final Iterator it = nativeAds.iterator(); it.hasNext(); ) {
            final NativeAd ad = (NativeAd) it.next();
            // The step is 11 rather than 10 because each inserted ad grows the list by one. index
            // is not advanced when an ad is skipped, so every later ad is skipped too.
            if (index <= adapterItems.size()) {
              adapterItems.add(index, ad);
              index += 11;
            }
          }
        }
      } catch (IndexOutOfBoundsException e) {
        // A failed insert is recorded, and the adapter is still notified of whatever was added
        // before the failure.
        FirebaseCrashlytics.getInstance().recordException(e);
      }
      // A full refresh is used because ads may have landed at several positions.
      adapter.notifyDataSetChanged();
    }
  }

  void stopRefreshing() {
    binding.swipeRefresh.setRefreshing(false);
  }

  void reloadResults() {
    // This attaches resultsListener again for the same student. The spinner clears only when
    // onDataChange runs.
    repository.listenStudentResults(student, resultsListener);
  }

  @Override
  public void Check(final View view, final int position) {
  }

  @Override
  public boolean checked(final int position) {
    return false;
  }

  @Override
  public void onItemSwiped(final int position) {
  }

  @Override
  public void onStateChanged(final int state) {
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Tell the system that the fragment has a menu to show, and will respond to menu events
    setHasOptionsMenu(true);

    // Without a student there is nothing to show, so this returns to MainActivity on fragment 0
    // and finishes this activity.
    if (student != null) {
      // The cast assumes the host activity is a MainActivity.
      final MainActivity activity = (MainActivity) getActivity();
      activity.getSupportActionBar().setTitle(student.name);
      activity.getSupportActionBar().setSubtitle(null);
    } else {
      final Intent intent = new Intent(requireActivity(), MainActivity.class);
      intent.putExtra("fragment", 0);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      requireActivity().finish();
    }
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_results, menu);
  }

  @Override
  public boolean onItemLongClicked(final int position) {
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Each case saves the key through sortBy, so the chosen order persists for the next refresh
    // and the next visit.
    switch (item.getItemId()) {
      case R.id.tarih:
        sortBy("tarih");
        return true;

      case R.id.ders:
        sortBy("ders");
        return true;

      case R.id.puan:
        sortBy("puan");
        return true;
    }
    // Menu items that are not handled here are also reported as consumed.
    return true;
  }

  @Override
  public void onPause() {

    super.onPause();
  }

  @Override
  public void onResume() {

    // Repeats the title setup from onCreate each time the fragment resumes, so the action bar
    // shows the student's name again.
    super.onResume();

    if (student != null) {
      final MainActivity activity = (MainActivity) getActivity();
      activity.getSupportActionBar().setTitle(student.name);
      activity.getSupportActionBar().setSubtitle(null);
    } else {
      final Intent intent = new Intent(requireActivity(), MainActivity.class);
      intent.putExtra("fragment", 0);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      requireActivity().finish();
    }
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    binding = ListStateBinding.inflate(getLayoutInflater());
    final RelativeLayout root = binding.getRoot();

    binding.stateView.setStateListener(this);
    // In the empty view, the paylas control is hidden and the message is replaced with
    // no_exam_result.
    binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY)
        .findViewById(R.id.paylas)
        .setVisibility(View.GONE);
    ((TextView) binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY)
            .findViewById(R.id.empty))
        .setText(R.string.no_exam_result);
    binding.stateView
        .getView(MultiStateView.VIEW_STATE_ERROR)
        .findViewById(R.id.repeat)
        .setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View view) {
          }
        }));
    // The layout and divider are set up before the student check, so the list is configured even
    // on the path that leaves.
    binding.recyclerView.setLayoutManager(
        new WrapContentLinearLayoutManager(binding.recyclerView.getContext()));
    final DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL);
    binding.recyclerView.addItemDecoration(dividerItemDecoration);

    // root is still returned so that onCreateView never hands back null while the activity
    // finishes.
    if (student == null) {
      final Intent intent = new Intent(requireActivity(), MainActivity.class);
      intent.putExtra("fragment", 0);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      requireActivity().finish();
      return root;
    }

    repository = new FirebaseHelper();
    // LOADING is shown before the listener is attached. The first delivery then switches the view
    // to CONTENT or EMPTY.
    binding.stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

    // prefs and prefsEditor must exist before the listener is attached, because the first result
    // delivery sorts through sortBy, which uses both.
    prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    prefsEditor = prefs.edit();

    repository.listenStudentResults(student, resultsListener);

    binding.swipeRefresh.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // Pull-to-refresh only reattaches the listener. The lists are rebuilt when the next
            // delivery reaches onDataChange.
            reloadResults();
          }
        });

    return root;
  }

  @Override
  public void onDestroy() {
    // The listener stays attached until the fragment is destroyed. Deliveries that arrive while it
    // is detached are dropped by the isAdded check.
    if (repository != null && resultsListener != null) {
      // The same static student is passed here as when the listener was attached, so the listener
      // is removed from the same path.
      repository.removeStudentResultsListener(student, resultsListener);
    }
    super.onDestroy();
  }

  @Override
  public void onItemClicked(final int position) {
    // Clicks at positions outside sortedResults are ignored.
    if (position >= sortedResults.size()) {
      return;
    }

    // Each tap gets its own list and its own listener, so totals from different exams never mix.
    final List questions = new ArrayList();
    // The field holds only the latest tap's listener. Each listener removes itself after its first
    // delivery.
    paperListener =
        new ValueEventListener() {
          @Override
          public void onCancelled(final DatabaseError error) {
          }

          @Override
          public void onDataChange(final DataSnapshot questionsSnapshot) {
            if (!isAdded()) {
              return;
            }

            for (final DataSnapshot snapshot : questionsSnapshot.getChildren()) {
              final TestQuestion question = snapshot.getValue(TestQuestion.class);
              // Questions that are equal to one already collected are skipped, so each one counts
              // once in the total.
              if (!questions.contains(question)) {
                questions.add(question);
              }
            }
            // The total is the sum over distinct questions: three questions worth 5, 5 and 10 give
            // 20.
            int point = 0;
            for (final Iterator iter = questions.iterator(); iter.hasNext(); ) {
              final TestQuestion question = (TestQuestion) iter.next();
              point += question.point;
            }
            // For an examKey of k1, the total is stored under k1Point. apply writes it to disk in
            // the background.
            prefsEditor.putInt(
                ((TestResult) sortedResults.get(position)).examKey + "Point", point);
            prefsEditor.apply();

            final AnswerSheetFragment fragment =
                new AnswerSheetFragment(
                    ExamResultsFragment.student,
                    (TestResult) sortedResults.get(position),
                    questions,
                    false);
            // A static counter in MainActivity, raised once for every answer sheet opened.
            MainActivity.askReviewCount++;
            final FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.contentContainer, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack("ShowPaperFragment");
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state, though the change can then be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
            // The listener removes itself after the first delivery so that later changes under the
            // exam's questions do not open another answer sheet.
            questionsSnapshot.getRef().removeEventListener(this);
          }
        };
    // The question path is built from the student and the examKey of the tapped result, read from
    // sortedResults at tap time.
    repository.listenExamQuestionsPath(
        student, ((TestResult) sortedResults.get(position)).examKey, paperListener);
  }

  // Make a refresh method
  public void refreshResultList() {

    // Create a new array with the same results
    sortedResults = new ArrayList();

    // This runs right after a delivery, before any sort, so id is the position in snapshot order:
    // the third kept result gets id 2. Equal results were already skipped, so indexOf finds each
    // entry's own position.
    for (Object result : results) {
      ((TestResult) result).id = results.indexOf(result);
      sortedResults.add(result);
    }

    // itemCount sets how many ads are requested.
    itemCount = sortedResults.size();
    // The last saved sort order is reapplied, with date as the default when none is saved.
    sortBy(prefs.getString("sonucsirala", "tarih"));
  }

  /**
   * Populates RecyclerView's items with native ads.
   */
  public void setupAdapter() {
    try {
      // The adapter is rebuilt on every sort. Ads that are already loaded are inserted again
      // instead of being requested again.
      adapterItems = new ArrayList();
      // Results are copied into a separate list, so inserting ads changes adapterItems but never
      // sortedResults, which onItemClicked indexes.
      for (Object sortedResult : sortedResults) {
        adapterItems.add(sortedResult);
      }

      adapter = new ResultAdapter(getActivity(), this, student, adapterItems, prefs);

      // Setting a new adapter redraws the list from scratch in the new order.
      binding.recyclerView.setAdapter(adapter);
      // Load ads into Recycler View.
      if (nativeAds.size() > 0) {
        insertNativeAds();
      } else {
        loadNativeAds();
      }
    } catch (Exception e) {
    }
  }

  // The method that handles sorting
  public void sortBy(String sortKey) {

    // Save the sorting selection
    prefsEditor.putString("sonucsirala", sortKey);
    // commit writes the choice synchronously before the lists are sorted.
    prefsEditor.commit();

    // Both lists get the same order: sortedResults drives the display, and results is kept in step
    // with it.
    try {
      // Any key other than the three known ones falls back to newest first, so an unknown saved
      // value still gives a valid order.
      if (sortKey.equals("tarih")) {

        // Newest first
        Collections.sort(
            sortedResults,
            new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                // Comparing o2 with o1 reverses the order, so a timeStamp of 200 sorts before one
                // of 100.
                return Long.compare(((TestResult) o2).timeStamp, ((TestResult) o1).timeStamp);
              }
            });
      } else if (sortKey.equals("ders")) {
        // By lesson
        Collections.sort(
            sortedResults,
            new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                // String.compareTo orders by char values, so for example uppercase keys sort
                // before lowercase ones.
                return ((TestResult) o1).lessonKey.compareTo(((TestResult) o2).lessonKey);
              }
            });
      } else if (sortKey.equals("puan")) {
        // Highest point first
        Collections.sort(
            sortedResults,
            new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                // Integer.compare and Long.compare avoid the overflow that subtracting the values
                // could cause.
                return Integer.compare(((TestResult) o2).point, ((TestResult) o1).point);
              }
            });
      } else {
        // Newest first
        Collections.sort(
            sortedResults,
            new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                return Long.compare(((TestResult) o2).timeStamp, ((TestResult) o1).timeStamp);
              }
            });
      }

      // Sort the original list
      if (sortKey.equals("tarih")) {

        final Locale locale = new Locale("tr", "TR");

        // Newest first
        Collections.sort(
            results,
            new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                return Long.compare(((TestResult) o2).timeStamp, ((TestResult) o1).timeStamp);
              }
            });
      } else if (sortKey.equals("ders")) {
        // By lesson
        Collections.sort(
            results,
            new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                return ((TestResult) o1).lessonKey.compareTo(((TestResult) o2).lessonKey);
              }
            });
      } else if (sortKey.equals("puan")) {
        // Highest point first
        Collections.sort(
            results,
            new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                return Integer.compare(((TestResult) o2).point, ((TestResult) o1).point);
              }
            });
      } else {
        // Newest first
        Collections.sort(
            results,
            new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                return Long.compare(((TestResult) o2).timeStamp, ((TestResult) o1).timeStamp);
              }
            });
      }
    } catch (Exception e) {
      // Any failure while sorting, such as a null lessonKey under "ders", shows a toast. The
      // adapter is still rebuilt afterwards.
      Toast.makeText(getActivity(), "Sıralama Yapılamadı", Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }

    // Runs even when sorting threw, so the list then shows in whatever order the sort left it.
    setupAdapter();
  }

  /**
   * Ads are skipped when subscriptions are turned off in Remote Config. They are shown when there
   * is no subscription user, or when the user has no subscription and the server time is past
   * freeuntil. In every other case they are skipped.
   */
  boolean shouldSkipAds() {
        boolean enabled = FirebaseRemoteConfig.getInstance().getBoolean("subscriptions_enabled");
        if (!enabled) {
            return true;
        }
        if (subscription == null) {
            return false;
        }
        // The server time must be strictly greater than freeuntil: with freeuntil 1000 and a
        // serverTime of 1000, ads are still skipped.
        if (!MainActivity.hasSubscription && (FirebaseHelper.serverTime > subscription.getFreeuntil())) {
            return false;
        }

        return true;
    }
}
