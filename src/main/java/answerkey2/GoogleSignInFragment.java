/*
 * Signs a user in with a Google account, turns the account's ID token into a Firebase credential,
 * and once Firebase reports a signed-in user, loads or creates the matching parent record and
 * opens TopFragment in the placeholder container. A tap on the sign-in button launches Google's
 * sign-in screen. onActivityResult keeps the account's display name and calls
 * firebaseAuthWithGoogle. The result is handled by authListener, which onStart attaches and onStop
 * detaches. authListener picks one of two paths from role: it either reads parents/<parentKey>
 * from the intent, or it syncs the profile name and runs parentListener on the user's own record.
 * parentListener fetches a messaging token, writes the parent and navigates. The fragment keeps
 * the window fullscreen with the action bar hidden from onViewCreated until onDetach.
 */
package answerkey2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sysalio.pekiyi.FirebaseHelper;
import com.sysalio.pekiyi.MainActivity;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.User;

import app.media.ThrottledClickListener;

/**
 * role and intent come only from the two-argument constructor; the no-argument constructor leaves
 * role at 0 and intent null.
 */
public class GoogleSignInFragment extends Fragment implements View.OnClickListener {

    MainActivity activity;
    View rootView;

    private TextView emailText;
    private TextView nameText;
    SignInButton signInButton;


    /**
     * Static, so every instance shares it; each onCreateView assigns it again from
     * FirebaseAuth.getInstance().
     */
    private static FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authListener;
    /**
     * Static and rebuilt in each onCreateView, so it is bound to the activity of the latest view.
     */
    public static GoogleSignInClient googleSignInClient;

    private FirebaseHelper dataRepository;
    private DatabaseReference rootRef;


    /**
     * Set only in onActivityResult from the Google account; when the auth listener fires for a
     * user who was already signed in, it is still null and no profile rename happens.
     */
    String displayName;
    String username;
    String userId;
    String email;
    String photoUrl;

    GoogleSignInAccount account;

    /**
     * Compared with MainActivity.optionIdOneMonth in authListener to choose the path, then handed
     * to TopFragment.
     */
    int role;

    /**
     * Written by roleParentListener, by parentListener and by its token callback, and passed to
     * TopFragment.
     */
    User parent;
    Intent intent;
    // The role path's listener and where it listens
    private ValueEventListener roleParentListener;
    private DatabaseReference roleParentRef;

    public GoogleSignInFragment() {
    }

    public GoogleSignInFragment(int roleSent, Intent intentSent) {
        this.role = roleSent;
        this.intent = intentSent;
    }


    /**
     * Shows progress, then signs in to Firebase with the Google ID token. The completion handler
     * dismisses progress on both outcomes, but on failure it only logs and shows a toast while the
     * fragment is still added.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        FirebaseCrashlytics.getInstance().log("GoogleSignInFragment: " + "firebaseAuthWithGoogle:" + acct.getId());

        activity.showProgress();

        // The ID token exists only because the sign-in options request it with
        // default_web_client_id; the second argument is the access token, which is not used.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // The listener is tied to the activity, so the Tasks API drops it if the activity stops
        // before the sign-in completes.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {


                        FirebaseCrashlytics.getInstance().log("GoogleSignInFragment: " + "signInWithCredential:onComplete:" + task.isSuccessful());
                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            FirebaseCrashlytics.getInstance().log("GoogleSignInFragment: " + "signInWithCredential" + task.getException());

                            if (isAdded())
                                Toast.makeText(activity, getString(R.string.loginGoogleFailed),
                                        Toast.LENGTH_SHORT).show();
                        }

                        activity.dismissProgress();

                    }
                });

    }

    /**
     * Signs out of Firebase, then revokes the app's grant on the Google account, so the next
     * sign-in asks for the account again. Firebase signOut also fires authListener with a null
     * user, so updateUi(null) can run twice.
     */
    private void signOutAll() {
        firebaseAuth.signOut();

        googleSignInClient.revokeAccess()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        updateUi(null);
                    }
                });


    }

    /**
     * Request code 9001 must match the check in onActivityResult, or the result is ignored.
     */
    private void startSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Unlike signOutAll, this ends the Google session without revoking the grant.
     */
    private void signOutGoogle() {

        firebaseAuth.signOut();

        googleSignInClient.signOut().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task task) {
                updateUi(null);
            }
        });
    }


    /**
     * Returns when not added, because getString and rootView need an attached fragment. It
     * dismisses progress on every call, and it swaps the sign-in button with
     * sign_out_and_disconnect depending on whether a user is present.
     */
    private void updateUi(FirebaseUser firebaseUser) {
        if(!isAdded()) return;

        activity.dismissProgress();

        if (firebaseUser != null) {

            nameText.setText(getString(R.string.googleUsername, firebaseUser.getDisplayName()));

            signInButton.setVisibility(View.GONE);

            rootView.findViewById(R.id.sign_out_and_disconnect).setVisibility(View.VISIBLE);

        } else {
            nameText.setText("");
            emailText.setText(null);

            signInButton.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the code sent by startSignIn is handled; a failed or cancelled sign-in goes to the
        // else branch and resets the UI.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                // Signed in successfully
                account = result.getSignInAccount();

                // Kept so authListener can compare it with the Firebase profile name once sign-in
                // completes.
                displayName = account.getDisplayName();

                FirebaseCrashlytics.getInstance().log("displayname: " + displayName);

                firebaseAuthWithGoogle(account);

            } else {
                // Signed out, show unauthenticated UI.
                updateUi(null);
            }
        }
    }


    /**
     * Reached through ThrottledClickListener for the three buttons wired in onCreateView.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sign_in_button:
                SharedPreferences prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // Writes false under guideSignInButton in myPrefs before starting sign-in.
                prefsEditor.putBoolean("guideSignInButton", false).apply();

                startSignIn();
                break;
            case R.id.sign_out_button:
                signOutGoogle();
                break;
            case R.id.signOut:
                signOutAll();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_googlesignin, container, false);

        // A new helper is created with each view; syncServerTime is started here, before any
        // sign-in.
        dataRepository = new FirebaseHelper();
        dataRepository.syncServerTime();
        // Root reference that onStop and parentListener use to detach parentListener from
        // parents/<userId>.
        rootRef = FirebaseDatabase.getInstance().getReference();

        // Views
        nameText = rootView.findViewById(R.id.name);
        emailText = rootView.findViewById(R.id.email);

        signInButton = rootView.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new ThrottledClickListener(this));

        rootView.findViewById(R.id.sign_out_button).setOnClickListener(new ThrottledClickListener(this));
        rootView.findViewById(R.id.signOut).setOnClickListener(new ThrottledClickListener(this));

        // The host must be a MainActivity; firebaseAuthWithGoogle and updateUi call its
        // showProgress and dismissProgress.
        activity = (MainActivity) getActivity();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        firebaseAuth = FirebaseAuth.getInstance();

        // Built here but attached only in onStart. Firebase calls it once on attachment with the
        // current state and again on each sign-in or sign-out, so a user who is already signed in
        // goes straight down a path on every start.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

                if (firebaseUser != null) {
                    //already logged in
                    if (role == MainActivity.optionIdOneMonth) {
                        // A null or empty parentKey skips the read entirely, but updateUi still
                        // runs below.
                        String ebeveynKey = intent.getStringExtra("parentKey");
                        if (!TextUtils.isEmpty(ebeveynKey)) {
                            // Like parentListener, this handles the first snapshot under
                            // parents/<key> only, then removes itself; onStop removes it too. A
                            // later start or sign-in adds no home while one is shown.
                            roleParentRef = FirebaseDatabase.getInstance().getReference().child("parents/" + ebeveynKey);
                            roleParentRef.addValueEventListener(roleParentListener = new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (!isAdded()) return;
                                    dataSnapshot.getRef().removeEventListener(this);

                                    // If parents/<key> does not exist, parent is null and
                                    // TopFragment is still built with it.
                                    parent = dataSnapshot.getValue(User.class);

                                    TopFragment fragment = new TopFragment(parent, role);
                                    FragmentManager manager = getActivity().getSupportFragmentManager();
                                    // A home opened by an earlier start or sign-in stays the only one.
                                    if (manager.findFragmentById(R.id.placeholder) != null) return;
                                    FragmentTransaction transaction = manager.beginTransaction();
                                    // This path adds with no back stack entry, while
                                    // parentListener replaces and adds to the back stack.
                                    transaction.add(R.id.placeholder, fragment, "Frag_Top_tag");
                                    try {
                                        // commitAllowingStateLoss lets the commit go through after
                                        // the activity has saved its state; an
                                        // IllegalStateException is caught and dropped.
                                        transaction.commitAllowingStateLoss();
                                    } catch (IllegalStateException ignored) {

                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }

                    } else {
                        // These fields feed createParent in parentListener. photoUrl is only
                        // overwritten when the profile has one, so otherwise it keeps its earlier
                        // value.
                        username = firebaseUser.getDisplayName();
                        userId = firebaseUser.getUid();
                        email = firebaseUser.getEmail();
                        if (firebaseUser.getPhotoUrl() != null) {
                            photoUrl = firebaseUser.getPhotoUrl().toString();
                        }
                        FirebaseCrashlytics.getInstance().log("GoogleSignInFragment: " + "displayname: " + displayName);
                        FirebaseCrashlytics.getInstance().log("GoogleSignInFragment: " + "username: " + username);
                        // Tags later Crashlytics reports with the Firebase uid.
                        FirebaseCrashlytics.getInstance().setUserId(userId);
                        // Example: if the Google name is "A B" and the Firebase profile says "A",
                        // username becomes "A B". The profile update is sent without waiting for
                        // it, and the parent's username in the database is changed too. A null
                        // displayName keeps the Firebase name.
                        if (displayName != null) {
                            if (!displayName.equals(username)) {
                                username = displayName;
                                UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                        .setDisplayName(displayName)
                                        .build();
                                firebaseUser.updateProfile(profileUpdates);
                                dataRepository.updateParentUsername(userId, username);
                            }
                        }

                        // onStop detaches this listener only when userId is set, which happens
                        // just above.
                        dataRepository.listenParent(parentListener, userId);
                    }
                    FirebaseCrashlytics.getInstance().log("GoogleSignInFragment: " + "onAuthStateChanged:signed_in:" + firebaseUser.getUid());
                } else {
                    // User is signed out
                    FirebaseCrashlytics.getInstance().log("GoogleSignInFragment: " + "onAuthStateChanged:signed_out");
                }
                // Runs for both paths and for sign-out, so the buttons follow every auth state
                // change.
                updateUi(firebaseUser);
            }
        };

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Attaching again on each start replays the current state, as noted at authListener.
        firebaseAuth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (authListener != null) {
            firebaseAuth.removeAuthStateListener(authListener);
        }

        // The userId check guards the child path; roleParentRef is assigned in the same step that
        // creates roleParentListener, so it is non-null whenever that listener is.
        if (parentListener != null && userId != null)
            rootRef.child("parents").child(userId).removeEventListener(parentListener);
        if (roleParentListener != null)
            roleParentRef.removeEventListener(roleParentListener);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Fullscreen and the hidden action bar are undone in onDetach.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDetach() {

        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.show();

        // Display options 0 clears every action bar display flag after it is shown again.
        actionBar.setDisplayOptions(0);

        super.onDetach();

    }

    /**
     * Reads parents/<userId> once. A DatabaseException from mismatched data is printed and leaves
     * parent at its previous value. The token callback then writes the record. Only the two paths
     * where the token is obtained go on to set up presence and navigate.
     */
    ValueEventListener parentListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (!isAdded()) return;
            try {
                parent = dataSnapshot.getValue(User.class);
            } catch (DatabaseException ignored) {
                ignored.printStackTrace();
            }

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            // Four cases: with no record and no token, a parent is created with an
                            // empty token and the method stops. With no record and a token, the
                            // parent is created with it. With a record and no token, the record is
                            // saved unchanged and the method stops. With a record and a token, the
                            // token is stored and the record is saved.
                            if (parent == null) {
                                if (!task.isSuccessful()) {
                                    parent = dataRepository.createParent(userId, username, email, photoUrl, "");
                                    return;
                                } else {
                                    // Get new FCM registration token
                                    String token = (String) task.getResult();
                                    parent = dataRepository.createParent(userId, username, email, photoUrl, token);
                                }
                            } else {
                                if (!task.isSuccessful()) {
                                    dataRepository.updateParentInfo(parent);
                                    return;
                                } else {
                                    // Get new FCM registration token
                                    String token = (String) task.getResult();
                                    parent.tokenId = token;
                                    dataRepository.updateParentInfo(parent);
                                }
                            }

                            dataRepository.setupPresence(userId);

                            // Checked again because the token callback can arrive after the
                            // fragment is gone.
                            if (!isAdded()) return;

                            TopFragment fragment = new TopFragment(parent, role);
                            FragmentManager manager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();

                            // Replaces whatever the placeholder holds, without checking first as
                            // the role path does, and adds the change to the back stack.
                            transaction.replace(R.id.placeholder, fragment, "Frag_Top_tag");
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                        }
                    });

            // Detaches synchronously, right after the token request starts and before its
            // callback, so only the first snapshot is handled.
            rootRef.child("parents").child(userId).removeEventListener(this);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

}
