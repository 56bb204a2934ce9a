/*
 * Runs one stored request when executed: run builds a zzbmq from the context and ad unit id and
 * calls its zza with request.zza() and the callback. All four values are fixed at construction.
 */
package ads;

import com.google.android.gms.ads.AdRequest;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbmq;
import com.google.android.gms.internal.ads.zzbup;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadRunnable implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequest request;
    public final InterstitialAdLoadCallback callback;

    public AdLoadRunnable(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            new zzbmq(context, adUnitId).zza(request.zza(), callback);
        } catch (IllegalStateException e) {
            zzbup.zza(context).zzh(e, "InterstitialAd.load");
        }
    }
}
