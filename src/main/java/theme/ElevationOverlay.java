/*
 * Tints surface-colored backgrounds according to elevation, using Material theme colors. The
 * Context constructor resolves the enabled flag, the overlay, accent and surface colors, and the
 * display density. applyOverlay changes only colors that match the surface color, and
 * compositeOverlay layers the overlay at the alpha that calculateOverlayAlpha returns.
 */
package theme;

import com.google.android.material.R;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlay
{
    /**
     * Math.round makes this 5.
     */
    private static final int OVERLAY_ALPHA = (int) Math.round(5.1000000000000005d);
    private final boolean enabled;
    private final int overlayColor, primaryColor, surfaceColor;
    private final float displayDensity;

    public ElevationOverlay(Context context)
    {
        this(
            MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
            MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
            MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
            MaterialColors.getColor(context, R.attr.colorSurface, 0),
            context.getResources().getDisplayMetrics().density
        );
    }

    public ElevationOverlay(boolean enabled, int overlayColor, int primaryColor, int surfaceColor, float displayDensity)
    {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.primaryColor = primaryColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    private boolean isSurfaceColor(int color)
    {
        // The input's alpha is forced to 255 before the comparison, so a translucent input with
        // the surface's RGB matches when surfaceColor is opaque.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation)
    {
        float density = displayDensity;
        if (density <= 0.0f || elevation <= 0.0f)
        {
            return 0.0f;
        }
        // Alpha grows with log1p of the elevation in density units, is scaled to a fraction and is
        // capped at 1. An elevation equal to the density gives (0.693 * 4.5 + 2) / 100, about
        // 0.051.
        return Math.min(((((float) Math.log1p(elevation / density)) * 4.5f) + 2.0f) / 100.0f, 1.0f);
    }

    public int compositeOverlay(int color, float elevation)
    {
        float overlayAlpha = calculateOverlayAlpha(elevation);
        int alpha = Color.alpha(color);
        // The overlay is blended onto an opaque copy of color, and the original alpha is restored
        // at the end.
        int composite = MaterialColors.layer(ColorUtils.setAlphaComponent(color, 255), overlayColor, overlayAlpha);
        if (overlayAlpha > 0.0f && primaryColor != 0)
        {
            composite = MaterialColors.layer(composite, ColorUtils.setAlphaComponent(primaryColor, OVERLAY_ALPHA));
        }
        return ColorUtils.setAlphaComponent(composite, alpha);
    }

    public int applyOverlay(int color, float elevation)
    {
        if (enabled && isSurfaceColor(color))
        {
            return compositeOverlay(color, elevation);
        }
        return color;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
