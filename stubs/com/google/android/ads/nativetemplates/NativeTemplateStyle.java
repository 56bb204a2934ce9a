// Stand-in for AdMob native templates' NativeTemplateStyle (no style is set by the code).
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() { return new NativeTemplateStyle(); }
    }
}
