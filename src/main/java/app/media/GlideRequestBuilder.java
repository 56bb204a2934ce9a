/*
 * A RequestBuilder subclass whose overrides each call the superclass method and cast the result
 * back. A chain such as asBitmap().load(path).listener(...).diskCacheStrategy(...) therefore keeps
 * the GlideRequestBuilder type throughout. Each cast relies on the superclass returning an
 * instance of this class, either this builder or a copy of it. The class uses raw types, so the
 * resource type of a request is not tracked at compile time.
 */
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
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * Package-private, so instances come from GlideRequestManager.as, which passes the requested
     * resource class as transcodeClass.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Adds a listener alongside any set earlier, whereas listener below replaces them; all
     * registered listeners are called for the same load.
     */
    @NonNull
    @Override
    public GlideRequestBuilder addListener(@Nullable RequestListener requestListener) {
        return (GlideRequestBuilder) super.addListener(requestListener);
    }

    @NonNull
    @Override
    public GlideRequestBuilder apply(@NonNull BaseRequestOptions other) {
        return (GlideRequestBuilder) super.apply(other);
    }

    /**
     * Returns a copy with the same model and options, so one configured builder can start several
     * requests. Object.clone keeps the runtime class, which makes the cast hold.
     */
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
    public GlideRequestBuilder diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public GlideRequestBuilder downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder) super.downsample(downsampleStrategy);
    }

    /**
     * Drawable resource shown in the target when the load fails.
     */
    @NonNull
    @Override
    public GlideRequestBuilder error(@DrawableRes int resourceId) {
        return (GlideRequestBuilder) super.error(resourceId);
    }

    @NonNull
    @Override
    public GlideRequestBuilder listener(@Nullable RequestListener requestListener) {
        return (GlideRequestBuilder) super.listener(requestListener);
    }

    /**
     * The File, Object and String overloads are picked at compile time by the argument's type;
     * PhotoPopupWindow's load(path) uses the String one.
     */
    @NonNull
    @Override
    public GlideRequestBuilder load(@Nullable File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @NonNull
    @Override
    public GlideRequestBuilder load(@Nullable Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @NonNull
    @Override
    public GlideRequestBuilder load(@Nullable String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    /**
     * The optional transforms apply only to resource types that support them and skip the others
     * instead of failing.
     */
    @NonNull
    @Override
    public GlideRequestBuilder optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public GlideRequestBuilder optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @NonNull
    @Override
    public GlideRequestBuilder optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @NonNull
    @Override
    public GlideRequestBuilder lock() {
        return (GlideRequestBuilder) super.lock();
    }

    /**
     * Width and height in pixels to load at, in place of the target's measured size.
     */
    @NonNull
    @Override
    public GlideRequestBuilder override(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    /**
     * Drawable resource shown while the load is in progress.
     */
    @NonNull
    @Override
    public GlideRequestBuilder placeholder(@DrawableRes int resourceId) {
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public GlideRequestBuilder priority(@NonNull Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    /**
     * Takes a raw Option and an Object, unlike the generic set in GlideRequestOptions, so the
     * value's type is not checked against the option at compile time.
     */
    @NonNull
    @Override
    public GlideRequestBuilder set(@NonNull Option option, @NonNull Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @NonNull
    @Override
    public GlideRequestBuilder signature(@NonNull Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    /**
     * Scales the load size by a factor in the annotated range 0 to 1; 0.5 on a 400-pixel target
     * loads about 200 pixels.
     */
    @NonNull
    @Override
    public GlideRequestBuilder sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * True keeps the result out of the in-memory cache; the disk cache strategy is set separately.
     */
    @NonNull
    @Override
    public GlideRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestBuilder) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override
    public GlideRequestBuilder transform(@NonNull Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    /**
     * Sets how the resource is animated into the target.
     */
    @NonNull
    @Override
    public GlideRequestBuilder transition(@NonNull TransitionOptions transcodeOptions) {
        return (GlideRequestBuilder) super.transition(transcodeOptions);
    }

    @NonNull
    @Override
    public GlideRequestBuilder useAnimationPool(boolean flag) {
        return (GlideRequestBuilder) super.useAnimationPool(flag);
    }
}
