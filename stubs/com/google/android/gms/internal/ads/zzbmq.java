// Stand-in for the ads SDK's internal interstitial loader com.google.android.gms.internal.ads.zzbmq: no fill, ever.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.client.zzdx;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class zzbmq {
    public zzbmq(Context context, String adUnitId) {
    }

    public final void zza(zzdx request, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads")));
    }
}
