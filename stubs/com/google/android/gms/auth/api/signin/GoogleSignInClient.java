// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient: the sign-in screen is whatever answers its Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** Its result Intent carries GoogleSignInAccount.EXTRA_* for the account chosen. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        // Completes at once and clears nothing, where the library's signOut clears the signed-in
        // account.
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return Tasks.forResult(null);
    }
}
