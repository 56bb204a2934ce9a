package app.media;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Narrows each chained option method to return GlideRequestOptions, so call chains keep the
 * subtype without casts at the call site.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @NonNull
    @Override
    public GlideRequestOptions V() {
        // Each override only forwards to the base and casts. That relies on the base returning
        // this object or an instance of the same class.
        return (GlideRequestOptions) super.V();
    }

    @NonNull
    @Override
    public GlideRequestOptions W() {
        return (GlideRequestOptions) super.W();
    }

    @NonNull
    @Override
    public GlideRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @Override
    public GlideRequestOptions a0(int priority) {
        return (GlideRequestOptions) super.a0(priority);
    }

    @NonNull
    @Override
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    public <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    public GlideRequestOptions g0(@NonNull P0.e_2 key) {
        return (GlideRequestOptions) super.g0(key);
    }

    @NonNull
    @Override
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequestOptions i0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.i0(skipMemoryCache);
    }

    @NonNull
    @Override
    public GlideRequestOptions j0(@NonNull P0.k_2 transformation) {
        return (GlideRequestOptions) super.j0(transformation);
    }

    @NonNull
    @Override
    public GlideRequestOptions n0(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.n0(isTransformationRequired);
    }

    @NonNull
    @Override
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @NonNull
    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @NonNull
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public GlideRequestOptions decode(@NonNull Class<?> decodeClass) {
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    @NonNull
    @Override
    public GlideRequestOptions j(@NonNull R0.a_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.j(diskCacheStrategy);
    }

    @NonNull
    @Override
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @NonNull
    @Override
    public GlideRequestOptions l(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.l(resourceId);
    }

    @NonNull
    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @NonNull
    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }
}
