// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount: made from the sign-in result Intent's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class GoogleSignInAccount {
    /** Extras of the result Intent a run or test hands back for the sign-in screen (not in the real class). */
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_EMAIL = "googleSignInAccount.email";
    public static final String EXTRA_NAME = "googleSignInAccount.name";
    public static final String EXTRA_PHOTO = "googleSignInAccount.photo";

    private final String id;
    private final String email;
    private final String displayName;
    private final String photoUrl;

    private GoogleSignInAccount(String id, String email, String displayName, String photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /** null when the Intent carries no account (sign-in cancelled or failed); not in the real class. */
    public static GoogleSignInAccount fromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(id)) return null;
        return new GoogleSignInAccount(id, data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_PHOTO));
    }

    public String getId() {
        return id;
    }

    /** The claims the Firebase Auth stand-in reads, as a query string. */
    public String getIdToken() {
        // Never null and unsigned, unlike the library, which gives a signed token and only when
        // the options asked for one.
        Uri.Builder b = new Uri.Builder().appendQueryParameter("sub", id);
        if (email != null) b.appendQueryParameter("email", email);
        if (displayName != null) b.appendQueryParameter("name", displayName);
        if (photoUrl != null) b.appendQueryParameter("picture", photoUrl);
        return b.build().getEncodedQuery();
    }

    public String getDisplayName() {
        return displayName;
    }
}
