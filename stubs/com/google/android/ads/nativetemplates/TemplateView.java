// Stand-in for AdMob native templates' TemplateView: keeps its styles and native ad and shows the ad's headline.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;
    private NativeAd nativeAd;
    private final TextView headline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headline = new TextView(context);
        addView(headline);
    }

    public void setStyles(NativeTemplateStyle styles) { this.styles = styles; }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // Shows only the headline, where the library's TemplateView also fills its body, icon,
        // media and call-to-action views.
        headline.setText(nativeAd.getHeadline());
    }

    public NativeAd getNativeAd() { return nativeAd; }
}
