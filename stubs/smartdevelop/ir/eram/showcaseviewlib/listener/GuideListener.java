// Stand-in for GuideView's listener.GuideListener (com.github.mreram:showcaseview).
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
