// Stand-in for com.google.firebase.auth.FirebaseAuth: Google sign-in from the ID token's claims, users kept for the run.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseApp app;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    /**
     * Accounts live only in this map, so they are lost with the instance, while the real service
     * keeps them on its backend.
     */
    final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The ID token is the Google stand-in's: its claims (sub, email, name, picture) as a query string. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential instanceof GoogleAuthProvider.GoogleAuthCredential
                ? ((GoogleAuthProvider.GoogleAuthCredential) credential).idToken : null;
        Uri claims = token == null ? null : Uri.parse("?" + token);
        String uid = claims == null ? null : claims.getQueryParameter("sub");
        if (uid == null || uid.isEmpty())
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired."));
        FirebaseUser user = users.get(uid);
        if (user == null) {
            String photo = claims.getQueryParameter("picture");
            user = new FirebaseUser(this, uid, claims.getQueryParameter("email"), claims.getQueryParameter("name"),
                    photo == null ? null : Uri.parse(photo));
            users.put(uid, user);
        }
        currentUser = user;
        notifyListeners();
        final FirebaseUser signedIn = user;
        // The task is already complete when returned, while the real one completes only after the
        // backend answers.
        return Tasks.<AuthResult>forResult(() -> signedIn);
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener l : new ArrayList<>(listeners)) post(l);
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
