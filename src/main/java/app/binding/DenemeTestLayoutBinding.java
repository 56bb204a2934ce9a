package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalio.pekiyi.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of deneme_test_layout. Every listed child is required, and the root must be a
 * ConstraintLayout.
 */
public final class DenemeTestLayoutBinding
{
    private final ConstraintLayout rootView;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final LinearLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView footerText;

    /**
     * Field names differ from the view ids: titleText, subtitleText and detailText hold
     * mTvContent, mTvContent2 and mTvContent3, and footerText holds mTvEmpty.
     */
    private DenemeTestLayoutBinding(
            ConstraintLayout root,
            ImageView mIvUp1,
            ImageView mIvUp2,
            ImageView mIvUp3,
            LinearLayout mLayoutContent,
            TextView mTvContent,
            TextView mTvContent2,
            TextView mTvContent3,
            TextView mTvEmpty
        )
    {
        this.rootView = root;
        this.firstImage = mIvUp1;
        this.secondImage = mIvUp2;
        this.thirdImage = mIvUp3;
        this.contentLayout = mLayoutContent;
        this.titleText = mTvContent;
        this.subtitleText = mTvContent2;
        this.detailText = mTvContent3;
        this.footerText = mTvEmpty;
    }

    /**
     * Looks up children in this fixed order. id always holds the last id tried, so the exception
     * names the first missing view. If view is not a ConstraintLayout, the cast throws
     * ClassCastException.
     */
    public static DenemeTestLayoutBinding bind(View view)
    {
        int id = R.id.mIvUp1;
        ImageView iv = (ImageView) ViewBindings.findChildViewById(view, id);
        if (iv != null)
        {
            id = R.id.mIvUp2;
            ImageView iv2 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (iv2 != null)
            {
                id = R.id.mIvUp3;
                ImageView iv3 = (ImageView) ViewBindings.findChildViewById(view, id);
                if (iv3 != null)
                {
                    id = R.id.mLayoutContent;
                    LinearLayout ll = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (ll != null)
                    {
                        id = R.id.mTvContent;
                        TextView tv = (TextView) ViewBindings.findChildViewById(view, id);
                        if (tv != null)
                        {
                            id = R.id.mTvContent2;
                            TextView tv2 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (tv2 != null)
                            {
                                id = R.id.mTvContent3;
                                TextView tv3 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (tv3 != null)
                                {
                                    id = R.id.mTvEmpty;
                                    TextView tv4 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (tv4 != null)
                                    {
                                        return new DenemeTestLayoutBinding(
                                                (ConstraintLayout)view,
                                                iv, iv2, iv3,
                                                    ll, tv, tv2, tv3, tv4
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DenemeTestLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z)
    {
        // Inflated with attachToRoot false so bind receives the layout's own root, which is then
        // added by hand. viewGroup must be non-null when z is true.
        View inflate = layoutInflater.inflate(R.layout.deneme_test_layout, viewGroup, false);
        if (z)
        {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRoot()
    {
        return rootView;
    }
}
