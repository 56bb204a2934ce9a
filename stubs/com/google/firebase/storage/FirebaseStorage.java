// Stand-in for com.google.firebase.storage.FirebaseStorage: names files by path (kept as <filesDir>/storage/<path>).
package com.google.firebase.storage;

import android.net.Uri;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** gs://bucket/path: the bucket only names the reference. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null)
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        return new StorageReference(uri.getAuthority(), uri.getPath() == null ? "" : uri.getPath());
    }
}
