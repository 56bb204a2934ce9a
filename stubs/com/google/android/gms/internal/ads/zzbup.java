// Stand-in for the ads SDK's internal error reporter com.google.android.gms.internal.ads.zzbup: writes to android.util.Log.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class zzbup {
    private static final zzbup instance = new zzbup();

    public static zzbup zza(Context context) {
        return instance;
    }

    public final void zzh(Throwable throwable, String source) {
        Log.e("Ads", source, throwable);
    }
}
