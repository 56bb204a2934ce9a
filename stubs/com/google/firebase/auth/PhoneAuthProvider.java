// Stand-in for com.google.firebase.auth.PhoneAuthProvider: no SMS is sent; the verification id names the number.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    static final String ID_PREFIX = "phone-verification:";
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        // like the real client, an empty or null number is refused at once
        if (phoneNumber == null || phoneNumber.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        // The timeout, unit and activity are ignored and onVerificationCompleted is never called,
        // while the real client may complete verification by itself or time out.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!phoneNumber.matches("\\+[1-9][0-9]{6,14}"))
                callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                        "The format of the phone number provided is incorrect."));
            else callbacks.onCodeSent(ID_PREFIX + phoneNumber, new ForceResendingToken());
        });
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
