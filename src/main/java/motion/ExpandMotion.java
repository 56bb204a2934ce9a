package motion;

import U2.e_2;

import android.content.res.Resources;
import android.view.View;

public class ExpandMotion extends BaseMotion {
    private final float startOffset;
    private final float endOffset;

    public ExpandMotion(View view) {
        super(view);
        Resources resources = view.getResources();
        // getDimension returns pixels already scaled for this view's display.
        this.startOffset = resources.getDimension(e_2.k);
        this.endOffset = resources.getDimension(e_2.l);
    }
}
