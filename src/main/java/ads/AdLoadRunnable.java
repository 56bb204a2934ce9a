package ads;

import W1.g_2;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbmq;
import com.google.android.gms.internal.ads.zzbup;

import ads.b_2;

public final class AdLoadRunnable implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final g_2 request;
    public final b_2 callback;

    public AdLoadRunnable(Context context, String adUnitId, g_2 request, b_2 callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String str = this.adUnitId;
        g_2 adLoadRequest = this.request;
        b_2 callback = this.callback;
        try {
            new zzbmq(context, str).zza(adLoadRequest.a(), callback);
        } catch (IllegalStateException e) {
            zzbup.zza(context).zzh(e, "InterstitialAd.load");
        }
    }
}
