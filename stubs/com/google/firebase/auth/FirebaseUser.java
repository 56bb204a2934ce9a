// Stand-in for com.google.firebase.auth.FirebaseUser.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    private final Uri photoUrl;
    private String displayName;
    private String phoneNumber;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String displayName, Uri photoUrl) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayName != null) displayName = request.displayName;
        // The task is complete at once and the new name stays on this object only, while the real
        // call updates the account on the backend.
        return Tasks.forResult(null);
    }

    /** Only phone credentials link here; a number links to one user, a user to one number. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        String id = credential instanceof PhoneAuthCredential ? ((PhoneAuthCredential) credential).verificationId : null;
        if (id == null || !id.startsWith(PhoneAuthProvider.ID_PREFIX) || ((PhoneAuthCredential) credential).smsCode == null)
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid."));
        String phone = id.substring(PhoneAuthProvider.ID_PREFIX.length());
        if (phoneNumber != null)
            return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                    "User has already been linked to the given provider."));
        for (FirebaseUser other : auth.users.values()) {
            if (phone.equals(other.phoneNumber))
                return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account."));
        }
        phoneNumber = phone;
        return Tasks.<AuthResult>forResult(() -> this);
    }
}
