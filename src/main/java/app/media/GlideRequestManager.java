/*
 * A RequestManager that hands out GlideRequestBuilder and keeps its default options as
 * GlideRequestOptions. as() constructs the subclass builder, so the superclass's asBitmap,
 * asDrawable and load methods, which build through as(), return instances that can be cast back.
 */
package app.media;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequestManager extends RequestManager {


    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> GlideRequestBuilder as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public GlideRequestBuilder asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @NonNull
    @Override
    public GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @NonNull
    @Override
    public GlideRequestBuilder load(@Nullable File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    /**
     * Named variants that call the superclass Object and String load overloads.
     */
    @NonNull
    public GlideRequestBuilder loadModel(@Nullable Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @NonNull
    public GlideRequestBuilder loadString(@Nullable String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // Plain RequestOptions are copied into a new GlideRequestOptions through apply, so options
        // read back later share this subclass type.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }
}
