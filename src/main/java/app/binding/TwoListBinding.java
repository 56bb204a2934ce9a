/*
 * Binds two images, two lists and a title under a RelativeLayout root. It works only on a view
 * tree inflated elsewhere and passed to bind. bind looks up the children by id in order and throws
 * on the first missing one; the container field is the root itself.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.sysalio.pekiyi.R;

public final class TwoListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RecyclerView recycler1;

  @NonNull
  public final RecyclerView recycler2;

  @NonNull
  public final TextView title;

  private TwoListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image1,
      @NonNull ImageView image2, @NonNull RelativeLayout container,
      @NonNull RecyclerView recycler1, @NonNull RecyclerView recycler2, @NonNull TextView title) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.container = container;
    this.recycler1 = recycler1;
    this.recycler2 = recycler2;
    this.title = title;
  }

  /**
   * This is the only way to create a holder. The caller supplies an already inflated root, which
   * must be a RelativeLayout.
   */
  @NonNull
  public static TwoListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // If image1 and image2 are found but recycler1 is missing, id is left at R.id.recycler1, and
    // recycler2 and galleryTitle are not checked.
    missingId: {
      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      // The container is taken from the root by cast. If the root is not a RelativeLayout, this
      // throws ClassCastException here, before recycler1 is checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.recycler1;
      RecyclerView recycler1 = ViewBindings.findChildViewById(rootView, id);
      if (recycler1 == null) {
        break missingId;
      }

      id = R.id.recycler2;
      RecyclerView recycler2 = ViewBindings.findChildViewById(rootView, id);
      if (recycler2 == null) {
        break missingId;
      }

      id = R.id.galleryTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new TwoListBinding(container, image1, image2, container, recycler1,
          recycler2, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
