/*
 * Shows the messages of the static student in a reverse-ordered list. onCreateView sets up the
 * empty and error layouts, starts in the loading state and registers messagesListener through
 * FirebaseHelper. Each snapshot rebuilds messages, copies it into items and binds a new
 * MessageAdapter. A swipe registers the same listener again, and onDestroy removes it. Check
 * writes a status for a message, which needs the parent from the two-argument constructor.
 */
package answerkey2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Message;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.models.User;
import com.sysalio.pekiyi.utils.WrapContentLinearLayoutManager;
import com.sysalio.pekiyi.viewholders.MessageAdapter;

import app.media.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the messages of the static student. It uses the empty state when there are no messages, the
 * error state when the listener is cancelled, and swipe to reload.
 */
public class MessagesFragment extends Fragment implements MessageAdapter.MessageViewHolder.MessageClickListener, MultiStateView.StateListener {

    /**
     * Found in onCreateView; its layout manager is set later, in onActivityCreated.
     */
    public RecyclerView recyclerView;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Static, so the student set by the two-argument constructor is shared by every instance. It
     * also stays set when the no-argument constructor runs. onCreate and onCreateView both restart
     * MainActivity with "fragment" 0 when it is null.
     */
    public static Student student;
    MultiStateView stateView;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Null until the first snapshot; refreshItems iterates it, so it is only called from
     * onDataChange.
     */
    List messages;
    List items = new ArrayList();

    MessageAdapter adapter;

    FirebaseHelper dataRepository;
    /**
     * Set only by the two-argument constructor; with the no-argument one it stays null and Check
     * returns at once.
     */
    User parent;


    public MessagesFragment() {

    }

    /**
     * Assigning this.student writes the static field, so every instance sees this student.
     */
    public MessagesFragment(User parent, Student student) {

        this.parent = parent;
        this.student = student;

    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log("MessagesFragment");
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);

        stateView = rootView.findViewById(R.id.multiStateView);
        stateView.setStateListener(this);

        // In the empty state the image is hidden and only the emptyMail text shows.
        View emptyInfoLayout = stateView.getView(MultiStateView.VIEW_STATE_EMPTY);

        emptyInfoLayout.findViewById(R.id.imageView).setVisibility(View.GONE);
        TextView text = emptyInfoLayout.findViewById(R.id.textView);
        text.setText(R.string.emptyMail);

        View errorInfoLayout = stateView.getView(MultiStateView.VIEW_STATE_ERROR);

        errorInfoLayout.findViewById(R.id.tryagain).setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }));

        recyclerView = stateView.findViewById(R.id.messagesList);

        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);

        dataRepository = new FirebaseHelper();

        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

        prefsEditor = prefs.edit();

        // Stays loading until the first snapshot or a cancellation changes the state.
        stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

        // Without a student there is nothing to query. The activity is rebuilt with CLEAR_TOP and
        // finished, and the view is returned without listeners.
        if (student == null) {

            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();

            return rootView;
        }

        // The query is keyed by both the student key and the school key.
        dataRepository.listenStudentMessages(student.key, student.schoolkey, messagesListener);

        // Only set after the null-student check, so reloadMessages never runs without a student.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadMessages();
            }
        });

        return rootView;
    }


    /**
     * Example: three children, one without a titleKey, give two listed messages. The state is
     * chosen from the raw children, so if every child is filtered out, the state is content with
     * an empty list. Duplicates are dropped by contains, which uses Message.equals.
     */
    ValueEventListener messagesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (!isAdded()) return;

            stateView.setViewState(dataSnapshot.hasChildren() ? MultiStateView.VIEW_STATE_CONTENT : MultiStateView.VIEW_STATE_EMPTY);

            messages = new ArrayList();

            for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                final Message message = messageSnapshot.getValue(Message.class);

                    if (message != null && !messages.contains(message)) {
                        // Messages without these keys are skipped; Check also needs both keys.
                        if (TextUtils.isEmpty(message.studentKey) || TextUtils.isEmpty(message.titleKey)) continue;

                        messages.add(message);
                    }
                }

            FirebaseCrashlytics.getInstance().log("MessagesFragment: " + "sonuclar.size(): " + messages.size());

            refreshItems();
            // Clears the swipe spinner after each snapshot, including the one a swipe reload
            // triggers.
            stopRefreshing();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

            // The error state is the layout that carries the tryagain button.
            stateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reverse layout draws the first item at the bottom, and stacking from the end anchors the
        // list there. The item animator is removed so that swapping adapters on each snapshot runs
        // no animation.
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        if (student==null){
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra("fragment",0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
            return;
        }

        final MainActivity activity = (MainActivity) getActivity();

        // The title shows the student's name; onResume sets it again after returning to this
        // screen.
        activity.getSupportActionBar().setTitle(student.name);
        activity.getSupportActionBar().setSubtitle(null);

    }


    @Override
    public void onResume() {
        super.onResume();

        final MainActivity activity = (MainActivity) getActivity();

        activity.getSupportActionBar().setTitle(student.name);
        activity.getSupportActionBar().setSubtitle(null);

    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        }

        return true;
    }


    public void onItemClicked(int index) {
    }

    @Override
    public boolean onItemLongClicked(int position) {
        return false;
    }

    public void onItemSelected(int index) {

    }

    @Override
    public void onStateChanged(int state) {
    }

    /**
     * Reports every index as unchecked.
     */
    @Override
    public boolean checked(int index) {
        return false;
    }

    /**
     * Marks the message with status 2 for this parent. It returns silently unless the parent,
     * student and message are present and all four keys are non-empty.
     */
    public void Check(final Message message) {

        if (this.parent == null) return;
        if (student == null) return;
        if (message == null) return;
        if (TextUtils.isEmpty(student.key) || TextUtils.isEmpty(student.schoolkey)) return;
        if (TextUtils.isEmpty(message.titleKey) || TextUtils.isEmpty(message.studentKey)) return;

        // Status 2 is written through FirebaseHelper for this parent, message and student.
        dataRepository.markMessageStatus(parent, message, student, 2);
    }

    public void refreshItems() {
        // A fresh list holding the same Message objects is bound on each refresh.
        items = new ArrayList();

        for (Object item : messages) {
            items.add(item);
        }

        bindAdapter();
    }

    public void bindAdapter() {

        try {
            // If no user is signed in, getCurrentUser() returns null and the call throws; the
            // catch leaves the previous adapter in place.
            adapter = new MessageAdapter(getActivity(), this, student, items, FirebaseAuth.getInstance().getCurrentUser().getUid());

            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
        }

    }


    @Override
    public void onDestroy() {
        // If there is no student, no listener was added, so nothing is removed.
        if (messagesListener != null) {
            if (student != null) {
                dataRepository.removeStudentMessagesListener(student, messagesListener);
            }
        }
        super.onDestroy();
    }

    void stopRefreshing() {

        swipeRefresh.setRefreshing(false);

    }

    /**
     * Registers the same listener object again with the same keys; its next snapshot stops the
     * spinner.
     */
    void reloadMessages() {
        dataRepository.listenStudentMessages(student.key, student.schoolkey, messagesListener);
    }


}
