/*
 * RecyclerView holder for a native ad whose item root must be a NativeAdView. The constructor
 * registers each asset view by id, so the ad SDK knows where the media, headline, body, call to
 * action, price, rating, store and advertiser are shown.
 */
package app.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.sysalio.pekiyi.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    private NativeAdView adView;

    public NativeAdViewHolder(View view) {
        super(view);
        adView = (NativeAdView) view;
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    public NativeAdView getAdView() {
        return adView;
    }

}
