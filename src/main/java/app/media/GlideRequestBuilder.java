package app.media;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Builder counterpart of GlideRequestOptions: every override forwards to the base and narrows the
 * return type so chains stay typed.
 */
public class GlideRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * Package-private, so instances come from GlideRequestManager.as, which passes the requested
     * resource class as uploadFileClass.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class uploadFileClass, Context context) {
        super(glide, requestManager, uploadFileClass, context);
    }

    @NonNull
    @Override
    public GlideRequestBuilder o0(@Nullable RequestListener requestListener) {
        return (GlideRequestBuilder) super.o0(requestListener);
    }

    @NonNull
    @Override
    public GlideRequestBuilder apply(@NonNull BaseRequestOptions other) {
        return (GlideRequestBuilder) super.apply(other);
    }

    @NonNull
    @Override
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @NonNull
    @Override
    public GlideRequestBuilder decode(@NonNull Class decodeClass) {
        return (GlideRequestBuilder) super.decode(decodeClass);
    }

    @NonNull
    @Override
    public GlideRequestBuilder j(@NonNull R0.a_2 diskCacheStrategy) {
        return (GlideRequestBuilder) super.j(diskCacheStrategy);
    }

    @NonNull
    @Override
    public GlideRequestBuilder downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder) super.downsample(downsampleStrategy);
    }

    @NonNull
    @Override
    public GlideRequestBuilder l(@DrawableRes int resourceId) {
        return (GlideRequestBuilder) super.l(resourceId);
    }

    @NonNull
    @Override
    public GlideRequestBuilder B0(@Nullable RequestListener requestListener) {
        return (GlideRequestBuilder) super.B0(requestListener);
    }

    @NonNull
    @Override
    public GlideRequestBuilder load(@Nullable File uploadFile) {
        return (GlideRequestBuilder) super.load(uploadFile);
    }

    @NonNull
    @Override
    public GlideRequestBuilder D0(@Nullable Object model) {
        return (GlideRequestBuilder) super.D0(model);
    }

    @NonNull
    @Override
    public GlideRequestBuilder load(@Nullable String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @NonNull
    @Override
    public GlideRequestBuilder T() {
        return (GlideRequestBuilder) super.T();
    }

    @NonNull
    @Override
    public GlideRequestBuilder U() {
        return (GlideRequestBuilder) super.U();
    }

    @NonNull
    @Override
    public GlideRequestBuilder V() {
        return (GlideRequestBuilder) super.V();
    }

    @NonNull
    @Override
    public GlideRequestBuilder W() {
        return (GlideRequestBuilder) super.W();
    }

    @NonNull
    @Override
    public GlideRequestBuilder override(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @Override
    public GlideRequestBuilder a0(int priority) {
        return (GlideRequestBuilder) super.a0(priority);
    }

    @NonNull
    @Override
    public GlideRequestBuilder priority(@NonNull Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @NonNull
    @Override
    public GlideRequestBuilder set(@NonNull Option option, @NonNull Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @NonNull
    @Override
    public GlideRequestBuilder g0(@NonNull P0.e_2 key) {
        return (GlideRequestBuilder) super.g0(key);
    }

    @NonNull
    @Override
    public GlideRequestBuilder sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequestBuilder i0(boolean skipMemoryCache) {
        return (GlideRequestBuilder) super.i0(skipMemoryCache);
    }

    @NonNull
    @Override
    public GlideRequestBuilder j0(@NonNull P0.k_2 transformation) {
        return (GlideRequestBuilder) super.j0(transformation);
    }

    @NonNull
    @Override
    public GlideRequestBuilder transition(@NonNull TransitionOptions transcodeOptions) {
        return (GlideRequestBuilder) super.transition(transcodeOptions);
    }

    @NonNull
    @Override
    public GlideRequestBuilder n0(boolean isTransformationRequired) {
        return (GlideRequestBuilder) super.n0(isTransformationRequired);
    }
}
