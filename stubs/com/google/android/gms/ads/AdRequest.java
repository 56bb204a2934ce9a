// Stand-in for com.google.android.gms.ads.AdRequest.
package com.google.android.gms.ads;

import com.google.android.gms.ads.internal.client.zzdx;

public class AdRequest {
    private final zzdx request = new zzdx();

    protected AdRequest(Builder builder) {
    }

    /** The SDK-internal request (the real one's zza()). */
    public zzdx zza() {
        return request;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
