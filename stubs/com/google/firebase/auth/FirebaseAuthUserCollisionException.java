// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException.
package com.google.firebase.auth;

/**
 * Unlike Firebase Auth's class, this stub has no getEmail or getUpdatedCredential.
 */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String code, String message) {
        super(code, message);
    }
}
