// Stand-in for com.google.firebase.FirebaseApp: keeps the application context (the real init provider's job too).
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Reads no options from resources, unlike the real initializeApp, which returns null when none
     * can be found.
     */
    public static FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new FirebaseApp(app);
        return instance;
    }

    /** A new application (a new run) gets a new app, so the services keyed on it start empty. */
    public static FirebaseApp getInstance() {
        Context app = ActivityThread.currentApplication();
        if (app != null) return initializeApp(app);
        if (instance == null) throw new IllegalStateException("Default FirebaseApp is not initialized");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
