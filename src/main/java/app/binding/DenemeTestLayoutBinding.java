/*
 * Binds deneme_test_layout: three image views, a linear content container and four text views
 * under a ConstraintLayout root. inflate creates the layout and passes its root to bind. bind
 * resolves each child by id through ViewBindings.findChildViewById and only then builds the
 * binding through the private constructor. Every field is final, so a binding keeps the same view
 * references for its whole life, and getRoot returns the root that bind cast.
 */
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
    /**
     * Typed as ConstraintLayout because bind casts the root before construction, so getRoot hands
     * it back without another cast.
     */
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
        // These are plain assignments with no checks; bind is the only caller and has already
        // rejected null for every argument.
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
        // Each step overwrites id before its lookup. For example, if mIvUp1 through mLayoutContent
        // are found but mTvContent is not, id stays R.id.mTvContent and that name appears in the
        // exception.
        int id = R.id.mIvUp1;
        ImageView firstImage = ViewBindings.findChildViewById(view, id);
        if (firstImage != null)
        {
            id = R.id.mIvUp2;
            ImageView secondImage = ViewBindings.findChildViewById(view, id);
            if (secondImage != null)
            {
                id = R.id.mIvUp3;
                ImageView thirdImage = ViewBindings.findChildViewById(view, id);
                if (thirdImage != null)
                {
                    id = R.id.mLayoutContent;
                    LinearLayout contentLayout = ViewBindings.findChildViewById(view, id);
                    if (contentLayout != null)
                    {
                        id = R.id.mTvContent;
                        TextView titleText = ViewBindings.findChildViewById(view, id);
                        if (titleText != null)
                        {
                            id = R.id.mTvContent2;
                            TextView subtitleText = ViewBindings.findChildViewById(view, id);
                            if (subtitleText != null)
                            {
                                id = R.id.mTvContent3;
                                TextView detailText = ViewBindings.findChildViewById(view, id);
                                if (detailText != null)
                                {
                                    id = R.id.mTvEmpty;
                                    TextView footerText = ViewBindings.findChildViewById(view, id);
                                    if (footerText != null)
                                    {
                                        // The cast happens only after all eight lookups succeed,
                                        // so a missing child is always reported before a wrong
                                        // root type.
                                        return new DenemeTestLayoutBinding(
                                                (ConstraintLayout)view,
                                                firstImage, secondImage, thirdImage,
                                                    contentLayout, titleText, subtitleText, detailText, footerText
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

    /**
     * Every call yields a fresh view tree and a fresh binding; nothing is cached between calls.
     */
    public static DenemeTestLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent)
    {
        // Inflated with attachToRoot false so bind receives the layout's own root, which is then
        // added by hand. parent must be non-null when attachToParent is true.
        View root = layoutInflater.inflate(R.layout.deneme_test_layout, parent, false);
        // Attaching happens before bind, so if bind throws, parent still holds the new root.
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same ConstraintLayout instance that bind received.
     */
    public ConstraintLayout getRoot()
    {
        return rootView;
    }
}
