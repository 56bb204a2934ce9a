package app.media;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

public abstract class GlideProvider {

    private static Glide glide;
    private static RequestManagerRetriever retriever;

    /**
     * Request managers come from a retriever whose factory builds GlideRequestManager. On first use
     * of each Glide instance, StorageReference models are registered (StorageImageLoader).
     */
    public static synchronized GlideRequestManager getRequestManager(Context context) {
        Glide current = Glide.get(context);
        if (current != glide) {
            glide = current;
            current.getRegistry().prepend(StorageReference.class, InputStream.class,
                    new StorageImageLoader.Factory(context.getApplicationContext().getFilesDir()));
            retriever = new RequestManagerRetriever(GlideRequestManager::new);
        }
        return (GlideRequestManager) retriever.get(context);
    }

}
