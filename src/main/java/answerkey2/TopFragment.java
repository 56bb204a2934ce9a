package answerkey2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.BehaviourRecord;
import com.sysalio.pekiyi.models.TestResult;
import com.sysalio.pekiyi.models.Message;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.Test;
import com.sysalio.pekiyi.models.TestAnswer;
import com.sysalio.pekiyi.models.User;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;
import com.sysalio.pekiyi.viewholders.StudentMenuViewHolder;

import app.answerkey.LgsResultsFragment;
import answerkey.SharedBooksFragment;
import app.answers.Answer;
import app.binding.FabListBinding;
import app.media.DateFormatter;
import app.media.PurchaseData;
import app.media.ThrottledClickListener;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the signed-in parent's students and opens per-student screens for results, books,
 * behaviour records, homework, LGS results and messages. It also handles routes pending from the
 * launching intent, the invite link, the subscription info dialog and the back-press review
 * prompt.
 */
public class TopFragment extends Fragment implements MultiStateView.StateListener{
    private static final String LOG_TAG= "l";
    String studentsFilter,classKey,studentKey;
    User parent;
    private ReviewInfo reviewInfo;
    smartdevelop.ir.eram.showcaseviewlib.GuideView guideView;
    private LinearLayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    Query query;
    private boolean exitPending = false;

    /**
     * Selects the screen openPendingRoute opens. Values above 1 also make onViewCreated read
     * launch extras. It is reset to MainActivity.pendingOption after a route opens.
     */
    private int routeCode;
    /* object to expose helpful firebase related operations */
    private FirebaseHelper repository;
    /**
     * Set by every row click and by pending-route matching before navigation. navigateTo's
     * deferred callback reads it.
     */
    Student selectedStudent;
    SharedPreferences prefs;
    private FabListBinding binding;
    /**
     * The removal of each database listener of a bound student row, by kind. A row's next bind and
     * onDestroyView run them.
     */
    private final HashMap<RecyclerView.ViewHolder, HashMap<String, Runnable>> rowListeners = new HashMap<>();


    public TopFragment() {
    }

    /**
     * parent and routeCode are kept only in fields, not in fragment arguments, so a fragment the
     * framework recreates has neither.
     */
    public TopFragment(User parent, int routeCode) {
        this.parent = parent;
        this.routeCode = routeCode;

    }

    void showMessageDialog(String error) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme);
        dialog.setMessage(error);
        dialog.setPositiveButton(getString(R.string.ok), null);
        dialog.create().show();
    }

    /**
     * Null when no one is signed in.
     */
    public String getCurrentUserId() {
        return FirebaseAuth.getInstance().getCurrentUser() != null ? FirebaseAuth.getInstance().getCurrentUser().getUid() : null;
    }

    /**
     * True when any result's examKey equals test.key. Callers pass only results with a non-empty
     * examKey, and a null test.key just yields false.
     */
    private boolean containsExam(List<TestResult> examResults2, Test test) {
        boolean result = false;
        for (TestResult examResult2:examResults2)
        {

            if(examResult2.examKey.equals(test.key))
            {
                return true;
            }
        }
        return result;
    }

    /**
     * Returns true when the cached server time is not behind the parent's lastSeen, and the caller
     * then navigates itself. Otherwise it returns false at once, refreshes the server time
     * asynchronously and, if the fresh time has caught up, performs the navigation for the named
     * route inside the callback. Every route name a caller passes needs a matching branch below.
     * The fragment built there should match the one the caller builds, or the two paths open
     * different screens.
     */
    private boolean navigateTo(String route) {
        Log.w(LOG_TAG,"route: "+route);
        // A server time older than the lastSeen stamp means the clock value is stale or was never
        // fetched. lastSeen is also the cutoff for the "new" badge counts, so no screen opens
        // while the clock is behind it.
        if (FirebaseHelper.serverTime < parent.getLastSeen())
        {
            repository.updateServerTime(new FirebaseHelper.SnapshotCallback() {
                @Override
                public void onSnapshot(String key, DataSnapshot snapshot) {
                    // The refresh can finish after this fragment is removed, when getString and
                    // getActivity can no longer be used.
                    if(!isAdded())return;
                    FirebaseHelper.serverTime =(java.lang.Long) snapshot.getValue();
                    Log.w(LOG_TAG,"NOW: "+FirebaseHelper.serverTime);
                    // Still behind after the refresh, so the user is asked to go online and
                    // nothing opens.
                    if (FirebaseHelper.serverTime < parent.getLastSeen())
                    {
                        showMessageDialog(getString(R.string.guncel_saat_alinamadi)+" "+getString(R.string.lutfen_internete_baglanin));
                        return ;
                    }
                    else {
                        MainActivity.askReviewCount++;
                        // Default fragment. Only the "books" branch uses it as built; every other
                        // branch replaces or ignores it.
                        Fragment fragment = new SharedBooksFragment(parent, selectedStudent);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        if (route.equals("addStudent"))
                        {
                            HashMap<String, Student> students = parent.students;
                            if (students != null && students.values().size() >= 3) {
                                Toast.makeText(getActivity(), R.string.max_student_restriction, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            fragmentTransaction.replace(R.id.placeholder, new SelectionFragment());
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack("Selection");
                            fragmentTransaction.commit();
                        }
                        else if (route.equals("results"))
                        {
                            fragment = new ExamResultsFragment(parent,selectedStudent);
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                        else if (route.equals("books"))
                        {
                            // Reads the same book and test keys from the launching intent that
                            // openPendingRoute reads for this route code.
                            if(routeCode==MainActivity.dialogIdFirst){
                                String bookKey=requireActivity().getIntent().getStringExtra("bookKey");
                                String testKey=requireActivity().getIntent().getStringExtra("testKey");
                                fragment=new SharedBooksFragment(parent, selectedStudent,bookKey,testKey);
                            }
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                        else if (route.equals("behaviours"))
                        {
                            Log.w(LOG_TAG, "behaviours is the route");
                            fragment = new BehaviourRecordsFragment(parent,selectedStudent);
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                        else if (route.equals("homeworks"))
                        {
                            fragment = new SharedExamsFragment(parent,selectedStudent);
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack("SharedExamsFragment");
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                        else if (route.equals("lgsResults"))
                        {
                            fragment = new LgsResultsFragment(parent,selectedStudent);
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack("LGSResultsFragment");
                            fragmentTransaction.commit();
                        }
                        // A pending route is open now, so later binds of its row don't open it
                        // again, as at the end of openPendingRoute.
                        routeCode=MainActivity.pendingOption;
                        classKey="";
                        studentKey="";
                        studentsFilter="";
                    }
                }
            });

            return false;
        }
        else {
            return true;
        }

    }

    /**
     * On failure reviewInfo stays null, and back just finishes the activity.
     */
    private void onReviewInfoLoaded(Task task) {
        if (task.isSuccessful()) {
            reviewInfo = (ReviewInfo) task.getResult();
            FirebaseCrashlytics.getInstance().log(LOG_TAG+": " +"reviewInfo: "+reviewInfo.toString());
        }
    }

    /**
     * Opens the screen chosen by routeCode for selectedStudent, which the caller sets first. The
     * dialogIdFourth route opens messages without the server-time check. An early return after
     * navigateTo defers leaves routeCode and the three filter keys to navigateTo's callback, which
     * resets them as the end of this method does once the screen opens, so repeat opens stop.
     */
    private void openPendingRoute() {

            if(routeCode==MainActivity.optionIdThreeMonths)
            {
                if (!navigateTo("behaviours")) return;
                MainActivity.askReviewCount++;
                Fragment fragment = new BehaviourRecordsFragment(parent, selectedStudent);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.placeholder, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

            }else if(routeCode==MainActivity.optionIdSixMonths)
            {
                if (!navigateTo("results")) return;
                MainActivity.askReviewCount++;
                Fragment fragment = new ExamResultsFragment(parent,selectedStudent);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.placeholder, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            else if(routeCode==MainActivity.dialogIdFourth)
            {
                MainActivity.askReviewCount++;
                Fragment fragment = new MessagesFragment(parent, selectedStudent);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.placeholder, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            else if(routeCode==MainActivity.dialogIdFirst){
                String bookKey=requireActivity().getIntent().getStringExtra("bookKey");
                String testKey=requireActivity().getIntent().getStringExtra("testKey");
                if(!navigateTo("books")) return;;
                MainActivity.askReviewCount++;
                Fragment fragment;
                fragment=new SharedBooksFragment(parent, selectedStudent,bookKey,testKey);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.placeholder, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            else if (routeCode==MainActivity.dialogIdSecond){
                String classKey=requireActivity().getIntent().getStringExtra("classKey");
                if (!navigateTo("homeworks")) return;
                MainActivity.askReviewCount++;
                Fragment fragment = new SharedExamsFragment(parent,selectedStudent);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.placeholder, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            else if (routeCode==MainActivity.dialogIdThird){
                String classKey=requireActivity().getIntent().getStringExtra("classKey");
                String bookKey=requireActivity().getIntent().getStringExtra("bookKey");
                if(!navigateTo("books")) return;
                MainActivity.askReviewCount++;
                Fragment fragment;

                fragment=new SharedBooksFragment(parent, selectedStudent,bookKey,"");

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.placeholder, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            else if (routeCode==MainActivity.optionIdAnnual){
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // extra, and that is rethrown unchecked. The grade is stored before the
                // server-time check, so it is saved even when navigation is deferred.
                String grade=requireActivity().getIntent().getStringExtra("grade");
                try {
                    prefs.edit().putInt("lastGradeDeneme",Integer.parseInt(grade)).apply();
                } catch (NumberFormatException e) {
                    throw new RuntimeException(e);
                }
                if (!navigateTo("lgsResults")) return;
                MainActivity.askReviewCount++;
                Fragment fragment = new LgsResultsFragment(parent,selectedStudent);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.placeholder, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        // Clearing the keys stops populateViewHolder from matching rows and reopening the route on
        // later binds.
        routeCode=MainActivity.pendingOption;
        classKey="";
        studentKey="";
        studentsFilter="";
    }

    /**
     * Requires a signed-in user. Only the email text is sent, as EXTRA_TEXT.
     */
    private void shareText(final String url, final String name, String description) {

        final String displayName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        final String subject = String.format(getString(R.string.you_are_invited_to_app), displayName, name);
        final String messageEmail = String.format(getString(R.string.default_message), name, url);
        final String messageSms = String.format(getString(R.string.default_sms_message), name, url);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageEmail);
        startActivity(sharingIntent);
    }

    /**
     * Builds a short link on the resource domain plus ".app.goo.gl", with forced redirect on, the
     * Play Store page as Android fallback and the parent's uid as analytics source. Sharing runs
     * only on success; failure shows a toast with the exception.
     */
    private void createInviteLink(Uri deepLink, Uri img) {

        String dynamicLinkDomain = getString(R.string.dynamic_links_domain);
        dynamicLinkDomain = dynamicLinkDomain + ".app.goo.gl";

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(deepLink)
                .setDynamicLinkDomain(dynamicLinkDomain)
                .setNavigationInfoParameters(new DynamicLink.NavigationInfoParameters.Builder().setForcedRedirectEnabled(true).build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle("Pekiyi")
                                .setImageUrl(img)
                                .setDescription(getString(R.string.invite_description))
                                .build())
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .setFallbackUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.sysalio.pekiyi"))
                                .build())
                .setGoogleAnalyticsParameters(
                        new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setMedium("Pekiyi")
                                .setSource(parent.uid)
                                .build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(getActivity(), new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if (task.isSuccessful()) {
                                    // Short link created
                                    Uri shortLink = ((ShortDynamicLink) task.getResult()).getShortLink();
                                    Uri previewLink = ((ShortDynamicLink) task.getResult()).getPreviewLink();
                                    shareText(shortLink.toString(), "Pekiyi", getString(R.string.invite_description));
                                } else {
                                    // Error
                                    Toast.makeText(getActivity(), "Error building short link" + task.getException(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                );
    }


    /**
     * Keeps the removal of a row listener under its kind, and removes the listener it replaces. A
     * null query means nothing was registered.
     */
    private void keepRowListener(RecyclerView.ViewHolder holder, String kind, Query query, ValueEventListener listener) {
        if (query == null) return;
        Runnable replaced = rowListeners.get(holder).put(kind, () -> query.removeEventListener(listener));
        if (replaced != null) replaced.run();
    }

    private void releaseRow(RecyclerView.ViewHolder holder) {
        HashMap<String, Runnable> removals = rowListeners.remove(holder);
        if (removals != null) for (Runnable removal : removals.values()) removal.run();
    }

    protected RecyclerView.Adapter createAdapter(Query query) {

        // setLifecycleOwner makes FirebaseUI start and stop listening with the activity, so this
        // class never calls startListening or stopListening.
        FirebaseRecyclerOptions<Student> options = new FirebaseRecyclerOptions.Builder<Student>()
                .setQuery(query, Student.class)
                .setLifecycleOwner(getActivity())
                .build();

        return new FirebaseRecyclerAdapter(options) {

            @Override
            public StudentMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new StudentMenuViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_student, parent, false));
            }


            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull Object model) {
                populateViewHolder((StudentMenuViewHolder)holder,position,(Student) model);
            }

            // The adapter follows the activity's lifecycle, not the view's, so this can run after
            // onDestroyView has cleared binding. The null check covers that case.
            @Override
            public void onDataChanged() {
                // If there are no students, show the empty state
                if (binding != null && binding.stateView != null) {
                    binding.stateView.setViewState(getItemCount() == 0 ? MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
                }
            }

            // Runs on every bind, not once per student. Each call removes the row's database
            // listeners of the previous bind and registers fresh ones for results, shared exams,
            // messages and behaviour records, requests the student's topic subscription again and
            // replaces the click listeners. position is the adapter position passed from
            // onBindViewHolder; -1 skips the row.
            protected void populateViewHolder(final StudentMenuViewHolder holder, int position, final Student model) {
                if(position!=-1){
                    DatabaseReference postRef = getRef(position);
                    releaseRow(holder);
                    rowListeners.put(holder, new HashMap<>());
                    ValueEventListener resultsListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            List<TestResult> results = new ArrayList<>();
                            int count = 0;
                            for (DataSnapshot classSnapshot : dataSnapshot.getChildren()) {
                                TestResult result = classSnapshot.getValue(TestResult.class);
                                result.studentKey = model.key;

                                // Results that carry only the raw answer list a are converted to TestAnswer
                                // with 1-based numbering, so three raw answers become numbers 1, 2
                                // and 3.
                                if (result.answers == null && result.a != null)
                                {
                                    result.answers = new ArrayList<>();

                                    for (int i = 0; i < result.a.size(); i++) {
                                        Answer answer = result.a.get(i);
                                        result.answers.add(new TestAnswer("", result.answers.size() + 1, answer.getMarked(), answer.getResult(), answer.p));
                                    }

                                }

                                // Results without an examKey, or equal to one already collected,
                                // are dropped. This also guarantees that containsExam never sees a
                                // null examKey. Only results stamped after the parent's lastSeen
                                // add to the badge.
                                if (!TextUtils.isEmpty(result.examKey) && !results.contains(result)) {
                                    if (result.timeStamp > parent.getLastSeen()) count++;
                                    results.add(result);}
                            }
                            holder.btnResults.setBadgeValue(count);


                            // Registered inside the results callback because it needs the
                            // collected results list, so each results update registers a new
                            // shared-exams listener in place of the last one. A shared test counts
                            // as pending homework when no collected result carries its key.
                            ValueEventListener examsListener = new ValueEventListener() {

                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    int count = 0;
                                    for (DataSnapshot testSnapshot : dataSnapshot.getChildren()) {
                                        Test test = testSnapshot.getValue(Test.class);
                                        if(!containsExam(results,test))
                                        count++;
                                    }
                                    holder.btnHomeworks.setBadgeValue(count);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                }
                            };
                            keepRowListener(holder, "exams", repository.listenSharedExams(model, examsListener), examsListener);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    };
                    keepRowListener(holder, "results", repository.listenStudentResults(model, resultsListener), resultsListener);


                    ValueEventListener messagesListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (!isAdded()) return;
                            List<Message> unreadMessages = new ArrayList<>();
                            for (DataSnapshot classSnapshot : dataSnapshot.getChildren()) {
                                Message message;
                                try {
                                    message = classSnapshot.getValue(Message.class);
                                    // A message counts as unread unless the current user's id is a
                                    // key in its parents map. Snapshots that fail to parse are
                                    // logged and not counted.
                                    boolean alreadySeen = message.parents != null && message.parents.get(getCurrentUserId()) != null;
                                    if(alreadySeen)
                                        continue;
                                    unreadMessages.add(message);
                                } catch (DatabaseException e) {

                                    FirebaseCrashlytics.getInstance().log(LOG_TAG + ": " + "Message e: " + e.toString());
                                    FirebaseCrashlytics.getInstance().log(LOG_TAG + ": " + "classSnapshot: " + classSnapshot.toString());
                                }

                            }
                            holder.btnMessages.setBadgeValue(unreadMessages.size());
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    };
                    keepRowListener(holder, "messages", repository.listenStudentMessages(model.key, model.schoolkey, messagesListener), messagesListener);

                    ValueEventListener recordsListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (!isAdded()) return;
                            List<BehaviourRecord> newRecords = new ArrayList<>();
                            for (DataSnapshot classSnapshot : dataSnapshot.getChildren()) {
                                BehaviourRecord record;
                                try {
                                    record = classSnapshot.getValue(BehaviourRecord.class);
                                    // Only records newer than the parent's lastSeen count.
                                    if(record.getTimeStamp()>parent.getLastSeen()) newRecords.add(record);
                                } catch (DatabaseException e) {

                                    FirebaseCrashlytics.getInstance().log(LOG_TAG + ": " + "Message e: " + e.toString());
                                    FirebaseCrashlytics.getInstance().log(LOG_TAG + ": " + "classSnapshot: " + classSnapshot.toString());
                                }

                            }

                            // The badge is set only for a non-zero count, so a count shown earlier
                            // stays when the new count is zero.
                            if (newRecords.size() > 0) holder.btnBehaviours.setBadgeValue(newRecords.size());

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    };
                    keepRowListener(holder, "records", repository.listenStudentRecordsBySchool(model.key, model.schoolkey, recordsListener), recordsListener);

                    final String postKey = postRef.getKey();
                    FirebaseCrashlytics.getInstance().log("postKey: " + postKey);
                    FirebaseMessaging.getInstance().subscribeToTopic(model.key);
                    // Set click listener for modelView to view a post, and bind data
                    holder.card.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // selectedStudent must be set before navigateTo, because a deferred
                            // navigation reads it from inside the callback.
                            selectedStudent = model;
                            if (!navigateTo("results")) return;
                            MainActivity.askReviewCount++;
                            FirebaseCrashlytics.getInstance().log("model.key: " + model.key);
                            Fragment fragment = new ExamResultsFragment(parent, selectedStudent);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }));

                    holder.cardResults.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedStudent = model;
                            if (!navigateTo("results")) return;
                            MainActivity.askReviewCount++;
                            FirebaseCrashlytics.getInstance().log("model.key: " + model.key);
                            Fragment fragment = new ExamResultsFragment(parent, selectedStudent);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }));

                    holder.cardMessages.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedStudent = model;
                            MainActivity.askReviewCount++;
                            Fragment fragment = new MessagesFragment(parent, selectedStudent);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }));

                    // Badge counts come from local prefs keyed per student and year. For student
                    // key s1 the key is "newBookMessage_s1_" followed by MainActivity.currentYear.
                    // A missing key gives 0.
                    int newBookMessage = prefs.getInt("newBookMessage_" + model.key+"_"+MainActivity.currentYear,0);
                    holder.badgeBooks.setBadgeValue(newBookMessage);
                    int newExamMessage = prefs.getInt("newExamMessage_" + model.key+"_"+MainActivity.currentYear,0);
                    holder.badgeExams.setBadgeValue(newExamMessage);

                    holder.cardBooks.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedStudent = model;
                            if (!navigateTo("books")) return;
                            MainActivity.askReviewCount++;
                            Fragment fragment = new SharedBooksFragment(parent, selectedStudent);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }));

                    holder.cardBehaviours.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedStudent = model;
                            if (!navigateTo("behaviours")) return;
                            MainActivity.askReviewCount++;
                            Fragment fragment = new BehaviourRecordsFragment(parent, model);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }));


                    holder.cardHomeworks.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedStudent = model;
                            if (!navigateTo("homeworks")) return;
                            MainActivity.askReviewCount++;
                            Fragment fragment = new SharedExamsFragment(parent, selectedStudent);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack("SharedExamsFragment");
                            fragmentTransaction.commit();
                        }
                    }));

                    holder.cardMultiExams.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedStudent = model;
                            if (!navigateTo("lgsResults")) return;
                            MainActivity.askReviewCount++;
                            Fragment fragment = new LgsResultsFragment(parent, selectedStudent);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.placeholder, fragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.addToBackStack("LGSResultsFragment");
                            fragmentTransaction.commit();
                        }
                    }));

                    holder.card.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {

                            showStudentOptions(model);
                            // Returning false leaves the long press unconsumed, so the card's
                            // click listener can also run when the finger lifts.
                            return false;
                        }
                    });

                    holder.bindToPost(model, getActivity());
                    // && binds tighter than ||, so these are three independent matches.
                    // studentsFilter is tested with String.contains, so a key matches wherever it
                    // appears inside the filter string. The extras can be null; TextUtils.isEmpty
                    // accepts null.
                    if(!TextUtils.isEmpty(studentKey)&&model.key.equals(studentKey)
                            ||(!TextUtils.isEmpty(studentsFilter)&&studentsFilter.contains(model.key))
                            ||(!TextUtils.isEmpty(classKey)&&model.classkey.equals(classKey)))
                    {
                        selectedStudent=model;
                        // A matched row opens the pending route directly from binding, with no
                        // user tap.
                        openPendingRoute();
                    }
                }}
        };
    }

    /**
     * Delete goes through the confirmation in removeStudent rather than removing at once.
     */
    void showStudentOptions(final Student student) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(student.name);
        alertDialogBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeStudent(student);
                dialog.cancel();
            }
        });

        alertDialogBuilder.create().show();

    }

    public void showInviteDialog() {

        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(getString(R.string.invite_friends));
        alertDialogBuilder.setMessage(getString(R.string.invite_message));
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Uri deepLink = null;
                Uri imageLink = Uri.parse("https://www.schoolapp.example/img/pekiyi.jpg");
                // The URL round trip checks the address. On failure the plain parse above is kept.
                try {
                    imageLink = Uri.parse(new URL("https://www.schoolapp.example/img/pekiyi.jpg").toURI().toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // The query carries invitedbyParent set to parent.uid, for example
                // invitedbyParent=u1 for uid u1.
                deepLink = Uri.parse("https://app.schoolapp.example/?"
                        + "invitedbyParent" + '=' + parent.uid);


                createInviteLink(deepLink, imageLink);
            }
        });
        alertDialogBuilder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();

    }

    /**
     * Without a subscription, this writes the parent's freeuntil into the shared static
     * MainActivity.subscriptionExpiryMillis. With a subscription, it fills that value only while
     * it is still 0 and reads MainActivity.currentPurchase, which must be non-null. With parent
     * null the dialog opens with an empty message.
     */
    public void showFreeUntilInfo() {
        String freeUntilStr = "", date = "", dateN = "";
        boolean hasAutoRenew = false, isFreeTrial = false;
        String status="";
        if (parent != null) {
            if (!MainActivity.hasSubscription)
            {

                MainActivity.subscriptionExpiryMillis = parent.getFreeuntil();
                date = DateFormatter.formatDate(MainActivity.subscriptionExpiryMillis);
                dateN = DateFormatter.formatDate(MainActivity.subscriptionExpiryMillis, FirebaseHelper.serverTime);
                // The trial counts as expired only once server time passes freeuntil. Equal times
                // still show it as running.
                if(FirebaseHelper.serverTime>parent.getFreeuntil()) {
                    freeUntilStr = getString(R.string.your_trial_period_has_expired) + "\n" +
                            getString(R.string.subscribe_to_remove_ads)+"\n"+
                            getString(R.string.monthly_yearly_ad_free_one_week_free_trial)+"\n";
                }
                else{
                    freeUntilStr =  getString(R.string.your_trial)+"\n" +
                            getString(R.string.you_have_free_one_week_trial)+"\n"+
                            getString(R.string.monthly_yearly_ad_free_one_week_free_trial)+"\n"+
                            getString(R.string.prices)+": "+(!date.startsWith(dateN)?date + " - " + dateN:date);
                }

            } else {

                if(MainActivity.subscriptionExpiryMillis==0) MainActivity.subscriptionExpiryMillis = parent.getFreeuntil();
                FirebaseCrashlytics.getInstance().log("parent.freeuntil:" + parent.getFreeuntil());
                FirebaseCrashlytics.getInstance().log("MainActivity.freeUntil:" + MainActivity.subscriptionExpiryMillis);
                date = DateFormatter.formatDate(MainActivity.currentPurchase.getExpiry());
                status=getStatusText(MainActivity.currentPurchase);
                hasAutoRenew=MainActivity.currentPurchase.isAutoRenewing();
                isFreeTrial=MainActivity.currentPurchase.isFreeTrial();
                String freeUntilDate = DateFormatter.formatDate(MainActivity.subscriptionExpiryMillis);
                dateN = DateFormatter.formatDate(MainActivity.subscriptionExpiryMillis, FirebaseHelper.serverTime);
                freeUntilStr = getString(R.string.your_current_subscription) + "("+status+")" + "\n" +
                        getString(R.string.expiry_date1) + ": " + date + "\n" +
                        getString(R.string.auto_renew)+": "+(hasAutoRenew?getString(R.string.yes):getString(R.string.no))+"\n"+
                        getString(R.string.free_trial)+": "+(isFreeTrial?getString(R.string.yes):getString(R.string.no))+"\n"+
                        getString(R.string.prices)+": "+(!freeUntilDate.startsWith(dateN)?freeUntilDate + " - " + dateN:freeUntilDate);

            }
        }
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(getString(MainActivity.hasSubscription ? R.string.your_subscription : R.string.your_trial));
        alertDialogBuilder.setMessage(freeUntilStr);
        alertDialogBuilder.setPositiveButton(getString(R.string.subscribe), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ((MainActivity) getActivity()).onInfiniteGasButtonClicked(null);
            }
        });

        alertDialogBuilder.create().show();
    }

    /**
     * Status codes 0, 1 and 2 have their own labels. Any other value falls through to the last
     * one.
     */
    private String getStatusText(PurchaseData sub) {
        switch (sub.getStatus()){
            case 0: return getString(R.string.registered);
            case 1: return getString(R.string.in_grace_period);
            case 2: return getString(R.string.active);
            default:return getString(R.string.not_registered__returning);
        }
    }

    /**
     * Asks for confirmation first. The local map is rebuilt without the student before the
     * repository call. With no map at all, neither step runs.
     */
    void removeStudent(final Student student) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(R.string.would_you_like_to_remove_this_student);
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (parent.students == null) return;
                HashMap<String, Student> students = new HashMap<>();
                for (Student s : parent.students.values()
                ) {
                    if (!s.key.equals(student.key)) students.put(s.key, s);
                }
                parent.students = students;
                repository.removeStudentFromParent(parent, student);
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.create().show();

    }


    @Override
    public void onStateChanged(int state) {

    }


    /**
     * Returns without attaching the adapter when no one is signed in or parent is null. An
     * existing adapter is reused, so a recreated view rebinds to the same adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        if (FirebaseAuth.getInstance().getCurrentUser() == null || parent == null) return;
        query = repository.getParentStudentsQuery(parent.uid);
        if (adapter == null) adapter = createAdapter(query);
        binding.recycler.setAdapter(adapter);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items from other fragments' menus are not kept alongside menu_main.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FabListBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        FirebaseCrashlytics.getInstance().log("refreshonCreateView");
        FirebaseCrashlytics.getInstance().log("fragment_all_posts");

        // Created before the parent check because every later callback uses it.
        repository = new FirebaseHelper();
        // With no parent, which is the case after the framework recreates this fragment through
        // the no-argument constructor, the view is returned bare. It gets no listeners and no
        // layout manager, and prefs stays null.
        if (parent == null) return rootView;
        // The parent listener is added only here and removed in onStop.
        repository.listenParent(parentListener, parent.uid);
        binding.stateView.setStateListener(this);
        binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.button_addstudent).setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When navigateTo defers, its callback opens the selection screen itself, after
                // its own check of three students. On this path two existing students are enough
                // to block adding.
                if (!navigateTo("addStudent")) return;
                HashMap<String, Student> students = parent.students;
                if (students != null && students.values().size() >= 2) {
                    Toast.makeText(getActivity(), R.string.max_student_restriction, Toast.LENGTH_SHORT).show();
                    return;
                }
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.placeholder, new SelectionFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack("Selection");
                fragmentTransaction.commit();
            }


        }));
        ((TextView) binding.stateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.textViewNoData)).setText(R.string.no_student);


        binding.stateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.button_retry).setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }));


        binding.recycler.setHasFixedSize(true);

        layoutManager = new WrapContentLinearLayoutManager(getActivity());
// Set the layout manager to your recyclerview
        binding.recycler.setItemAnimator(null);
        binding.recycler.setLayoutManager(layoutManager);

        prefs = getActivity().getSharedPreferences(
                "myPrefs", Context.MODE_PRIVATE);

        binding.fab.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The showcase flag is cleared before any check, so it is reset even when adding
                // is refused.
                prefs.edit().putBoolean("showCaseAddButton", false).apply();
                // Same deferral as the empty-state button. This path blocks at three students.
                if (!navigateTo("addStudent")) return;
                HashMap<String, Student> students = parent.students;
                if (students != null && students.values().size() >= 3) {
                    Toast.makeText(getActivity(), R.string.max_student_restriction, Toast.LENGTH_SHORT).show();
                    return;
                }
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.placeholder, new SelectionFragment());
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack("Selection");
                fragmentTransaction.commit();
            }
        }));

        ReviewManager manager = ReviewManagerFactory.create(requireActivity());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Captured here so the back handler finishes the activity that created this view.
        Activity activity=getActivity();
        request.addOnCompleteListener(task -> onReviewInfoLoaded(task));

        ((MainActivity) getActivity()).startBillingConnection();

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // Back arrives for both key down and key up; only every other call is handled
                    if (exitPending)
                    {
                        exitPending = false;
                        return true;
                    }
                    exitPending = true;
                    // The review prompt needs a loaded reviewInfo and more than 10 counted
                    // navigations, i.e. at least 11. Otherwise back finishes the activity at once.
                    if (reviewInfo != null&&MainActivity.askReviewCount > 10){

                        Task<Void> flow = manager.launchReviewFlow(requireActivity(), reviewInfo);
                        flow.addOnCompleteListener(task -> onReviewFlowDone(task));
                    } else {
                        FirebaseCrashlytics.getInstance().log(LOG_TAG+": " +"reviewInfo!=null: "+(reviewInfo!=null&&MainActivity.askReviewCount > 10)+" MainActivity.askReview: "+MainActivity.askReviewCount);
                        activity.finish();
                    }

                }
                return true;
            }

            // The activity finishes whatever the review flow's outcome.
            private void onReviewFlowDone(Task task) {
                activity.finish();

            }

        });
        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Hides the button on a downward scroll step of more than 10 pixels and shows it
                // on an upward one. At the top of the list it is always shown.
                if (dy > 10 && binding.fab.isShown()) {
                    binding.fab.hide();
                }
                if (dy < -10 && !binding.fab.isShown()) {
                    binding.fab.show();
                }

                if(!recyclerView.canScrollVertically(-1)) {
                    binding.fab.show();
                }


            }
        });

        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDestroyView() {
        if (guideView!=null&&guideView.isShowing()) {
            guideView.dismiss();
        }
        super.onDestroyView();
        binding = null;
        // The rows go with the view; a new view binds its rows again.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(rowListeners.keySet())) releaseRow(holder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    showInviteDialog();
                } else {
                    showMessageDialog(getString(R.string.not_authenticated));
                }

                return true;
            case R.id.changeStudent:
                // A fragment recreated through the no-argument constructor has no parent, so the
                // number of students is not known.
                if (parent == null) return true;
                HashMap<String, Student> students2 = parent.students;
                if (students2 != null && students2.values().size() >= 3) {
                    Toast.makeText(getActivity(), R.string.max_student_restriction, Toast.LENGTH_SHORT).show();
                    return true;
                }
                FragmentTransaction fragmentTransaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction2.replace(R.id.placeholder, new SelectionFragment());
                fragmentTransaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction2.addToBackStack("Selection");
                fragmentTransaction2.commit();
                return true;
            // Firebase sign-out happens first. MainActivity is restarted with fragment 0 and
            // CLEAR_TOP after Google sign-out completes, or at once when there is no Google
            // client.
            case R.id.logout:
                FirebaseAuth.getInstance().signOut();
                if (GoogleSignInFragment.googleSignInClient != null) {
                    GoogleSignInFragment.googleSignInClient.signOut().addOnCompleteListener(getActivity(),
                            new OnCompleteListener() {
                                @Override
                                public void onComplete(@NonNull Task task) {
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    intent.putExtra("fragment", 0);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });

                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("fragment", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return true;
            case R.id.freeuntil:

                showFreeUntilInfo();

                return true;
            // Every item is reported as handled, including unknown ids.
            default:
                return true;
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Replaces parent on every change. A parse failure keeps the previous parent. A missing node
     * makes getValue return null, so parent becomes null.
     */
    final ValueEventListener parentListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            try {
                parent = dataSnapshot.getValue(User.class);
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            if (parent != null) {
                FirebaseCrashlytics.getInstance().log(LOG_TAG + ": " + "parent: " + parent.username);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    public void onResume() {
        super.onResume();
        FirebaseCrashlytics.getInstance().log("refreshonResume");
        // The host must be MainActivity with a support action bar.
        MainActivity activity=((MainActivity)getActivity());

            activity.getSupportActionBar().setTitle(R.string.app_name);
            activity.getSupportActionBar().setSubtitle(null);
            activity.getSupportActionBar().show();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The path here must match the one listenParent registers on, or the removal has no
        // effect.
        if (parentListener != null && parent != null && parent.uid != null)
            repository.removeListener(FirebaseDatabase.getInstance().getReference().child("parents").child(parent.uid), parentListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        super.onViewCreated(view, savedInstanceState);

        // Route codes above 1 come with launch extras naming the student, students or class that
        // should open the pending route. Any of them may be absent, leaving the field null.
        if(routeCode>1){
            studentKey=requireActivity().getIntent().getStringExtra("studentKey");
            classKey=requireActivity().getIntent().getStringExtra("classKey");
            studentsFilter=requireActivity().getIntent().getStringExtra("students");
        }

    }

}
