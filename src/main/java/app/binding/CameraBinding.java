/*
 * Gives typed access to the views of the camera layout. inflate builds the hierarchy and hands its
 * root to bind, which looks up each required child by id and fails with a NullPointerException
 * naming the first one absent. The nested include is wrapped in its own TwoListBinding, and the
 * root is exposed both through getRoot and as coordinator.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.sysalio.pekiyi.R;
import com.otaliastudios.cameraview.CameraView;

public final class CameraBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TwoListBinding includedBinding;

  /**
   * bind passes the same CoordinatorLayout as rootView and coordinator, so both fields refer to
   * one object.
   */
  private CameraBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView imageView1,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull CameraView cameraView, @NonNull LinearLayout container,
      @NonNull TwoListBinding includedBinding, @NonNull CoordinatorLayout coordinator) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.cameraView = cameraView;
    this.container = container;
    this.includedBinding = includedBinding;
    this.coordinator = coordinator;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the inflated root rather than parent, which bind needs,
    // while parent still supplies the layout params; attaching happens below, so a true
    // attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    // Lookups run in a fixed order and the first null ends the block, so with imageView2 and
    // camera both absent the message names imageView2.
    missingId: {
      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.camera;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.include;
      View includedView = ViewBindings.findChildViewById(rootView, id);
      if (includedView == null) {
        break missingId;
      }
      // Here only the presence of the include is checked; binding its contents is left to
      // TwoListBinding.bind.
      TwoListBinding includedBinding = TwoListBinding.bind(includedView);

      // This cast follows every lookup, so a missing child is reported before a root that is not a
      // CoordinatorLayout, which throws ClassCastException.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      return new CameraBinding(coordinator, imageView1, imageView2, imageView3,
          cameraView, container, includedBinding, coordinator);
    }
    // id still holds the id whose search failed, and getResourceName turns it into the
    // package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
