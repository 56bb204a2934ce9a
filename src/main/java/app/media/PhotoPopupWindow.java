/*
 * Full-screen popup showing a zoomable photo, taken either from a bitmap passed in or loaded by
 * path through GlideProvider. The background is made by scaling the image to 50x50 and running it
 * through BitmapFilter.apply. A spinner shows while a path load runs, and the load listener either
 * swaps in the image and background or greys the spinner on failure. Tapping close dismisses the
 * popup.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.sysalio.pekiyi.R;

public class PhotoPopupWindow extends PopupWindow {
    View contentView;
    ViewGroup container;
    Context context;
    PhotoView photoView;
    ProgressBar progressBar;

    public PhotoPopupWindow(final Context context, int width, final View anchorView, String path, Bitmap bitmap) {

        super(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.photo_popup_view, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setElevation(5.0f);
        this.context = context;

        contentView = getContentView();

        ImageButton closeButton = contentView.findViewById(R.id.ib_close);

        // Outside touches and focus let a tap outside the popup or the back key dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        // Repeated taps within one second reach dismiss only once.
        closeButton.setOnClickListener(new ThrottledClickListener(view -> {
            dismissOnClick(view);
        }));

        photoView = contentView.findViewById(R.id.photo_view);
        progressBar = contentView.findViewById(R.id.progressBar);
        // Zoom reaches at most six times.
        photoView.setMaximumScale(6);
        // The PhotoView's parent receives the generated background.
        container = (ViewGroup) photoView.getParent();
        // With a bitmap, the image is shown at once and the constructor does not call
        // showAtLocation; only the path branch shows the window.
        if (bitmap != null) {
            progressBar.setVisibility(View.GONE);
            container.setBackground(new BitmapDrawable(this.context.getResources(), BitmapFilter.apply(Bitmap.createScaledBitmap(bitmap, 50, 50, true))));
            photoView.setImageBitmap(bitmap);
        } else {

            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);

            GlideProvider.getRequestManager(context)
                    .asBitmap()
                    .load(path)
                    .listener(new RequestListener<Bitmap>() {
                        // On failure the spinner stops and turns light grey; returning false lets
                        // Glide still pass the failure on to the target.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            progressBar.setIndeterminate(false);
                            progressBar.setBackgroundColor(Color.LTGRAY);
                            return false;
                        }

                        // showBitmap sets the background and image and hides the spinner;
                        // returning false lets Glide also deliver the bitmap to the PhotoView
                        // target.
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return showBitmap(resource, model, target, dataSource, isFirstResource);
                        }

                        public boolean showBitmap(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            container.setBackground(new BitmapDrawable(context.getResources(), BitmapFilter.apply(Bitmap.createScaledBitmap(resource, 50, 50, true))));
                            photoView.setImageBitmap(resource);
                            progressBar.setVisibility(View.GONE);

                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);

            // Shown centred over the anchor's window while the load continues.
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        }

    }

    private void dismissOnClick(View v) {
        dismiss();
    }
}
