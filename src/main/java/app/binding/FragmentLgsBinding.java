/*
 * Binds fragment_lgs under a FrameLayout root to ten required children. inflate creates the layout
 * and passes its root to bind. bind resolves each child by id through
 * ViewBindings.findChildViewById inside a labeled block and leaves the block on the first null;
 * otherwise it returns a binding built through the private constructor. Every field is final, so a
 * binding keeps the same views for its whole life.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ortiz.touchview.TouchImageView;
import com.sysalio.pekiyi.R;

/**
 * Holds the views of R.layout.fragment_lgs (LGS answer review and question analysis): the question
 * list, a zoomable image panel with its buttons, and the lesson toggles. None is null once bound.
 */
public final class FragmentLgsBinding {
  /**
   * Typed as FrameLayout because bind casts the root before construction.
   */
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final TouchImageView zoomImageView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FrameLayout imagePanel;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Bound from R.id.Button_M; the field name does not follow that id.
   */
  @NonNull
  public final MaterialButton socialButton;

  @NonNull
  public final ImageButton rotateImageButton;

  @NonNull
  public final ImageButton closeImageButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButtonToggleGroup lessonToggleGroup;

  /**
   * Declared as a plain View, so any view type carrying R.id.extraView satisfies the lookup.
   */
  @NonNull
  public final View extraView;

  /**
   * Stores the arguments as given; bind is the only caller and never passes null.
   */
  private FragmentLgsBinding(@NonNull FrameLayout rootView,
      @NonNull TouchImageView zoomImageView,
      @NonNull FloatingActionButton fab,
      @NonNull FrameLayout imagePanel,
      @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull MaterialButton socialButton,
      @NonNull ImageButton rotateImageButton,
      @NonNull ImageButton closeImageButton,
      @NonNull RecyclerView recyclerView,
      @NonNull MaterialButtonToggleGroup lessonToggleGroup,
      @NonNull View extraView) {
    this.rootView = rootView;
    this.zoomImageView = zoomImageView;
    this.fab = fab;
    this.imagePanel = imagePanel;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.socialButton = socialButton;
    this.rotateImageButton = rotateImageButton;
    this.closeImageButton = closeImageButton;
    this.recyclerView = recyclerView;
    this.lessonToggleGroup = lessonToggleGroup;
    this.extraView = extraView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLgsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLgsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the inflated root itself comes back for bind; parent, when given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_lgs, parent, false);
    // parent must be non-null here. The root is added before bind, so a bind failure leaves it
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLgsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      // Lookups run in this fixed order. For example, if zoomImageView, fab and imagePanel are
      // found but swipeRefreshLayout is not, the break leaves id at R.id.swipeRefreshLayout.
      id = R.id.zoomImageView;
      TouchImageView zoomImageView = ViewBindings.findChildViewById(rootView, id);
      if (zoomImageView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.imagePanel;
      FrameLayout imagePanel = ViewBindings.findChildViewById(rootView, id);
      if (imagePanel == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.Button_M;
      MaterialButton socialButton = ViewBindings.findChildViewById(rootView, id);
      if (socialButton == null) {
        break missingId;
      }

      id = R.id.rotateImageButton;
      ImageButton rotateImageButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateImageButton == null) {
        break missingId;
      }

      id = R.id.closeImageButton;
      ImageButton closeImageButton = ViewBindings.findChildViewById(rootView, id);
      if (closeImageButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.lessonToggleGroup;
      MaterialButtonToggleGroup lessonToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (lessonToggleGroup == null) {
        break missingId;
      }

      id = R.id.extraView;
      View extraView = ViewBindings.findChildViewById(rootView, id);
      if (extraView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all ten lookups, so a missing child is reported
      // first and a wrong root type throws ClassCastException only when every child exists.
      return new FragmentLgsBinding((FrameLayout) rootView, zoomImageView, fab, imagePanel, swipeRefreshLayout, socialButton, rotateImageButton, closeImageButton, recyclerView, lessonToggleGroup, extraView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
