// Stand-in for com.google.firebase.auth.FirebaseAuthException.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    /**
     * The code is dropped, while the real class keeps it for getErrorCode().
     */
    public FirebaseAuthException(String code, String message) {
        super(message);
    }
}
