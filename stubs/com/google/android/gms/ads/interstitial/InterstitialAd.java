// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd: loading ends in no fill (see zzbmq).
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.zzbmq;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new zzbmq(context, adUnitId).zza(adRequest.zza(), loadCallback);
    }
}
