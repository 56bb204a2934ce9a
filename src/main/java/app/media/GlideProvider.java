package app.media;

import android.content.Context;

import com.bumptech.glide.Glide;

public abstract class GlideProvider {

    /**
     * The cast holds only if Glide hands out GlideRequestManager here; any other manager type
     * throws ClassCastException.
     */
    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

}
