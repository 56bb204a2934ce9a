// Stand-in for the ads SDK's internal exception com.google.android.gms.ads.internal.util.client.zzp.
package com.google.android.gms.ads.internal.util.client;

public final class zzp extends Exception {
    public zzp(Throwable cause) {
        super(cause);
    }
}
