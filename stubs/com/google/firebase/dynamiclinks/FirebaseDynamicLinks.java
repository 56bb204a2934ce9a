// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks: the link is the intent's data; short links are the long ones.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public abstract class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks() {
    };

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        if (intent == null || intent.getData() == null) return Tasks.forResult(null);
        // Any data URI counts as a link here, while Firebase yields only dynamic links.
        return Tasks.forResult(new PendingDynamicLinkData(intent.getData()));
    }
}
