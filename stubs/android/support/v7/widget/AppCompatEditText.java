// Stands in for the support library's AppCompatEditText (appcompat-v7), which vanniktech emoji 0.6.0 extends: the AndroidX class under the old name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatEditText extends androidx.appcompat.widget.AppCompatEditText {
    /**
     * Only this constructor is declared here, unlike the support library class, which also has
     * (Context) and (Context, AttributeSet, int) constructors.
     */
    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
