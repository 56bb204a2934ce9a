/*
 * Shows the books shared with a student's class as a list and mixes native ads into it. A database
 * snapshot listener filters and sorts the books. bindBookList then rebuilds the mixed item list
 * and its adapter, opens a pending book if there is one, and either reinserts ads already held or
 * requests a new batch sized by the book count. Loading starts in onViewCreated and runs again in
 * onResume whenever onStop has cleared the adapter. Clicking a book replaces the view pager's
 * content with the shared tests screen and puts it on the back stack.
 */
package answerkey;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.User;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;
import com.sysalio.pekiyi.viewholders.BookAdapter;

import app.answers.Book;
import app.binding.ListState2Binding;
import app.media.ThrottledClickListener;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the books shared with the student's class, interleaves native ads unless shouldHideAds()
 * says otherwise, and opens a pending book once it appears.
 */
public class SharedBooksFragment extends Fragment implements MultiStateView.StateListener, BookViewHolder.BookClickListener {
    private static final String TAG = "f";
    List<Book> books;
    private Student student;
    private User subscription;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private BookAdapter bookAdapter;
    private String lastLessonKey;
    private ListState2Binding binding;
    private FirebaseDataHelper repository;
    private AdLoader adLoader;
    /**
     * Loaded ads outlive snapshot rebuilds: they are kept here and reinserted into each new
     * displayItems list.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * displayItems is what the adapter shows. It holds the same books as books plus NativeAd
     * objects placed between them.
     */
    private List<Object> displayItems;

    /**
     * Number of books in the last snapshot, used to size the ad request.
     */
    private int bookCount = 1;
    /**
     * Keys given to the four-argument constructor. pendingBookKey is used up once, while
     * pendingTestKey is passed on with every book click.
     */
    String pendingBookKey, pendingTestKey;

    /**
     * With this constructor student stays null, so onCreateView sends the user back to
     * MainActivity.
     */
    public SharedBooksFragment() {

    }

    public SharedBooksFragment(User user, Student student) {
        this.subscription = user;
        this.student = student;
    }

    public SharedBooksFragment(User user, Student student, String pendingBookKey, String pendingTestKey) {
        this.subscription = user;
        this.student = student;
        this.pendingBookKey =pendingBookKey;
        this.pendingTestKey = pendingTestKey;
    }


    /**
     * Each snapshot replaces the whole book list instead of merging into it.
     */
    FirebaseHelper.SnapshotCallback bookListener = new FirebaseHelper.SnapshotCallback() {
        @Override
        public void onSnapshot(String eventType, DataSnapshot dataSnapshot) {
            // Snapshots can arrive after the fragment is detached, when binding and the activity
            // must not be touched.
            if (!isAdded())
                return;
            binding.stateView.setViewState(dataSnapshot.hasChildren() ? MultiStateView.VIEW_STATE_CONTENT : MultiStateView.VIEW_STATE_EMPTY);
            books = new ArrayList<>();
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                Book book = postSnapshot.getValue(Book.class);
                // A book is kept only when its shared map has an entry for the student's class key
                // set to true. A null map or a missing or false entry drops it, and contains,
                // through Book's equals, skips repeats.
                if (book.shared != null && book.shared.get(student.classkey) != null && book.shared.get(student.classkey) && !books.contains(book))
                    books.add(book);
            }
            // Sorts by key in descending string order, so keys "a" and "b" end up as b, a.
            Collections.sort(books, (lhs, rhs) -> rhs.key.compareTo(lhs.key));
            FirebaseCrashlytics.getInstance().log(TAG + ": bookList.size(): " + books.size());
            updateBookCount();
        }
    };

    private void loadNativeAds() {

        if (shouldHideAds())
            return;

        // With 12 books this requests ceil(2.4) = 3 ads; with 0 books Math.max still requests 1.
        adLoader = new AdLoader.Builder(requireActivity(), getString(R.string.admob_unit_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // An ad that arrives after the fragment is gone is destroyed at once
                        // instead of being kept.
                        if (!isAdded()) {
                            ad.destroy();
                            return;
                        }

                        nativeAds.add(ad);
                        FirebaseCrashlytics.getInstance().log(TAG + ": mNativeAds: " + nativeAds.size());

                        // Ads are inserted only after the whole batch has finished, whether its
                        // last request succeeded or failed, so the list is rebuilt once per batch.
                        if (!adLoader.isLoading()) {
                            addAdsToList();
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        FirebaseCrashlytics.getInstance().log(TAG + ": The previous native ad failed to load. Attempting to load another.");
                        // A failed request still counts toward ending the batch, and any ads that
                        // did load are then inserted.
                        if (!adLoader.isLoading()) {
                            addAdsToList();
                        }
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())

                .build();

        // One ad for every five books, at least one
        adLoader.loadAds(new AdRequest.Builder().build(), Math.max(1, (int) Math.ceil(bookCount / 5.0)));
    }

    private void addAdsToList() {

        if (shouldHideAds())
            return;

        if (nativeAds.size() <= 0)
            return;


        // A single ad goes to the end; otherwise an ad follows every five books
        int offset = 5;
        int end = displayItems.size();

        try {
            // With one ad, end is the list size, so the ad goes after the last book even when
            // there are fewer than five.
            if (nativeAds.size() == 1) {
                displayItems.add(end, nativeAds.get(0));
            } else {
                for (NativeAd ad : nativeAds) {

                    // Each insertion shifts later items, so the offset grows by six. With 12 books
                    // and 3 ads, the first ad goes to index 5 (size 13) and the second to 11 (size
                    // 14); the third, at 17, is past the size and is left out.
                    if (offset <= displayItems.size()) {
                        displayItems.add(offset, ad);
                        offset = offset + 6;
                    }

                }
            }
        } catch (IndexOutOfBoundsException e) {
            // A failed insertion is recorded in Crashlytics, and the list is still refreshed
            // below.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        bookAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a subject key to its display title, and one key gives a different title for grade 8
     * than for other grades. Unknown keys give an empty string, and a null subject throws
     * NullPointerException, as any switch on a null String does.
     */
    public static String subjectTitle(String subject, int grade) {
        switch (subject) {
            case "-KrBTl6a3jkczMAo8JLz":
                return "SOSYAL BİLGİLER";
            case "-KgKUPck1n8NnCkhUye6":
                return "MATEMATİK";
            case "-KXUh6rZ1AjX6qeCStLu":
                return "FEN BİLİMLERİ";
            case "-Kkk-bPGKdoRghCu0Qef":
                return "TÜRKÇE";
            case "-KuuchLq2MTNAqJSD6uq":
                return "İNGİLİZCE";
            case "-Kjqdeof2BcJ4SPvY6NL":
                return "DİN KÜLTÜRÜ";
            case "-KgT0b5TUKdMUVA060Gd":
                return grade == 8 ? "T.C. İNKILAP T." : "SOSYAL BİLGİLER";
        }
        return "";
    }

    @Override
    public void onBookClicked(Book book) {
        // pendingTestKey is passed on to the tests screen.
        SharedTestFragment testsFragment =  new SharedTestFragment(subscription, student, book, pendingTestKey);
        // replace swaps out whatever fragment sits in the view pager's container, and
        // addToBackStack lets Back return to this list.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.viewpager, testsFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack("SharedTestsFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onStateChanged(int viewState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = ListState2Binding.inflate(getLayoutInflater());
        LinearLayout fragmentView = binding.getRoot();
        FirebaseCrashlytics.getInstance().log(TAG + ": onCreateView");

        // Without a student no query can be built, so the app returns to MainActivity and this
        // activity finishes. Because repository stays null, onViewCreated and onResume skip
        // loading.
        if (student == null) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            // CLEAR_TOP reuses an existing MainActivity in the task and closes activities above
            // it; the intent carries fragment index 0 as an extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();

            return fragmentView;
        }

        // repository is built only here, so later methods treat a non-null repository as proof
        // that a student exists.
        repository = new FirebaseDataHelper(student);

        binding.stateView.setStateListener(this);
        // The empty state hides its header image and shows the shared-books message.
        binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.headerImage).setVisibility(View.INVISIBLE);
        ((TextView) binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.msvEmptyText)).setText(R.string.no_match_filter_shares);
        (binding.stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.btnRetry)).setOnClickListener(new ThrottledClickListener(view -> {
        }));
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        binding.recyclerView.addItemDecoration(dividerItemDecoration);
        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        // The hosting activity must be an AppCompatActivity with an action bar; the title, and the
        // student's name as subtitle, are set on every resume.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.shared_exam_title);
        if (student != null)
            actionBar.setSubtitle(student.name);
        actionBar.setDisplayOptions(0);

        // onStop clears the adapter, so coming back to this fragment finds it null and reloads the
        // books; an adapter still attached means the list is current.
        if (binding.recyclerView.getAdapter() == null && repository != null && bookListener != null) {
            repository.loadBooks(bookListener);
        }



    }

    @Override
    public void onStop() {
        super.onStop();
        binding.recyclerView.setAdapter(null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The editor is handed to each BookAdapter, so it has to exist before the first snapshot
        // binds the list.
        prefs = requireActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefs.getInt("lastGrade", 0);
        lastLessonKey = prefs.getString("lastLessonKey", "0");
        // The loading state stays until the first snapshot switches to content or empty.
        binding.stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

        // repository is null when the student was missing.
        if (repository != null)
            repository.loadBooks(bookListener);
    }

    /**
     * Called once per snapshot, after books has been filled.
     */
    public void updateBookCount() {
        bookCount = books.size();
        bindBookList();
    }

    public void bindBookList() {
        try {
            // A fresh list and adapter are built for every snapshot, so ads that were in the
            // previous list are reinserted from nativeAds below.
            displayItems = new ArrayList<>();

            for (Object o : books) {
                displayItems.add(o);
            }

            bookAdapter = new BookAdapter(getActivity(), this, student, displayItems, books, repository, prefsEditor);
            binding.recyclerView.setAdapter(bookAdapter);

            // Opens the book named by the constructor's pendingBookKey. Clearing the key stops later
            // snapshots from opening it again.
            if (!TextUtils.isEmpty(pendingBookKey)) {
                for (Book book : books) {
                    if (book.key.equals(pendingBookKey)) {
                        onBookClicked(book);
                        pendingBookKey = "";
                    }
                }
            }

            // A new ad batch is requested only while no ads are held. Once some have loaded, later
            // snapshots reuse them, and a batch that returned none is requested again on the next
            // snapshot.
            if (nativeAds.size() > 0) {
                addAdsToList();
            } else {
                loadNativeAds();
            }
        } catch (Exception e) {

        }



    }

    boolean shouldHideAds() {
        // When the remote config flag is off, ads are hidden for everyone. Otherwise ads show when
        // there is no User, or when there is no subscription and serverTime is past
        // getFreeuntil(). For example, with freeuntil 100 and no subscription, serverTime 150
        // shows ads while serverTime 50 hides them.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("subscriptions_enabled")) {
            return true;
        }

        // Ads stay hidden for subscribers and while the free period lasts
        return !(subscription == null || (!MainActivity.hasSubscription && FirebaseHelper.serverTime > subscription.getFreeuntil()));

    }
}
