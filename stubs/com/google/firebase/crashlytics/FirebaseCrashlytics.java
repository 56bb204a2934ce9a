// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics: writes to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Only logs, whereas Crashlytics records a non-fatal report for upload.
     */
    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "userId: " + identifier);
    }
}
