// Stands in for Firebase Realtime Database: every instance reads and writes one in-memory tree.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** For tests: empties the tree and drops every listener. */
    public static void reset() {
        Db.reset();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    /**
     * Ignored here, unlike Firebase, which turns on on-disk caching.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }
}
