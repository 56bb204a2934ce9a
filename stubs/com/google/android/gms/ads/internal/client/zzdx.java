// Stand-in for the ads SDK's internal request parcel com.google.android.gms.ads.internal.client.zzdx (AdRequest.zza()).
package com.google.android.gms.ads.internal.client;

public final class zzdx {
}
