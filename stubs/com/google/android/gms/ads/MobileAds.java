// Stand-in for com.google.android.gms.ads.MobileAds: there is no ad network here, so nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
