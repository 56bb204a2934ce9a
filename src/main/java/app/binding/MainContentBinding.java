/*
 * Binds the main content layout: a FrameLayout root holding ten material buttons, three floating
 * action buttons, two toggle groups, several scroll and layout containers, a swipe-to-refresh
 * wrapper, a MultiStateView, a RecyclerView, a zoomable TouchImageView and a text view. inflate
 * creates the tree unattached and calls bind, which resolves every child by id in a fixed order.
 * bind then either returns a binding with all twenty-eight public view fields set or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.R;
import com.ortiz.touchview.TouchImageView;

public final class MainContentBinding {
  /**
   * Holds the root returned by getRoot; bind passes the same object for frameLayout2, so the two
   * are always identical.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton button1;

  @NonNull
  public final MaterialButton button2;

  @NonNull
  public final MaterialButton button3;

  @NonNull
  public final MaterialButton button4;

  @NonNull
  public final MaterialButton button5;

  @NonNull
  public final MaterialButton button6;

  @NonNull
  public final MaterialButton button7;

  @NonNull
  public final MaterialButton button8;

  @NonNull
  public final MaterialButton button9;

  @NonNull
  public final MaterialButton button10;

  /**
   * contentFrame is the view with id imageView5, typed as a FrameLayout.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FloatingActionButton fab1;

  @NonNull
  public final FloatingActionButton fab2;

  @NonNull
  public final FloatingActionButton fab3;

  /**
   * frameLayout2 is not looked up by id; bind sets it to the root view itself.
   */
  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final HorizontalScrollView horizontalScroll;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MultiStateView stateView;

  /**
   * swipeRefresh holds the view with id listPreviewContainer.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textView;

  /**
   * touchImage holds the TouchImageView with id imageView4.
   */
  @NonNull
  public final TouchImageView touchImage;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup1;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup2;

  /**
   * Parameters follow the lookup order in bind rather than the field declaration order, and each
   * is assigned by name. The call in bind is positional and many neighbouring parameters share a
   * type, such as ten MaterialButtons, three LinearLayouts and several FrameLayouts, so a swapped
   * argument there still compiles and binds the wrong view.
   */
  private MainContentBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton button1,
      @NonNull MaterialButton button2, @NonNull MaterialButton button3,
      @NonNull MaterialButton button4, @NonNull MaterialButton button5,
      @NonNull MaterialButton button6, @NonNull MaterialButton button7,
      @NonNull MaterialButton button8, @NonNull MaterialButton button9,
      @NonNull MaterialButton button10, @NonNull FloatingActionButton fab1,
      @NonNull FloatingActionButton fab2, @NonNull FloatingActionButton fab3,
      @NonNull HorizontalScrollView horizontalScroll, @NonNull TouchImageView touchImage,
      @NonNull FrameLayout contentFrame, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
      @NonNull FrameLayout frameLayout2, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MultiStateView stateView, @NonNull NestedScrollView nestedScroll,
      @NonNull RecyclerView recyclerView, @NonNull ScrollView scrollView,
      @NonNull MaterialButtonToggleGroup toggleGroup1,
      @NonNull MaterialButtonToggleGroup toggleGroup2, @NonNull TextView textView) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.button10 = button10;
    this.fab1 = fab1;
    this.fab2 = fab2;
    this.fab3 = fab3;
    this.horizontalScroll = horizontalScroll;
    this.touchImage = touchImage;
    this.contentFrame = contentFrame;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.frameLayout2 = frameLayout2;
    this.swipeRefresh = swipeRefresh;
    this.stateView = stateView;
    this.nestedScroll = nestedScroll;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.toggleGroup1 = toggleGroup1;
    this.toggleGroup2 = toggleGroup2;
    this.textView = textView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the inflated FrameLayout rather than parent; attaching follows
    // only on request, so a true attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.main_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainContentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    // Lookups run from button1 through textView, each storing its id in id before the search. If
    // fab2 and textView are both missing, the block exits at fab2 and the message names only fab2;
    // textView is reported once fab2 exists.
    missingId: {
      id = R.id.button1;
      MaterialButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      MaterialButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      MaterialButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      MaterialButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      MaterialButton button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      MaterialButton button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      MaterialButton button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button8;
      MaterialButton button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      MaterialButton button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.button10;
      MaterialButton button10 = ViewBindings.findChildViewById(rootView, id);
      if (button10 == null) {
        break missingId;
      }

      id = R.id.fab1;
      FloatingActionButton fab1 = ViewBindings.findChildViewById(rootView, id);
      if (fab1 == null) {
        break missingId;
      }

      id = R.id.fab2;
      FloatingActionButton fab2 = ViewBindings.findChildViewById(rootView, id);
      if (fab2 == null) {
        break missingId;
      }

      id = R.id.fab3;
      FloatingActionButton fab3 = ViewBindings.findChildViewById(rootView, id);
      if (fab3 == null) {
        break missingId;
      }

      id = R.id.horizontalScroll;
      HorizontalScrollView horizontalScroll = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScroll == null) {
        break missingId;
      }

      id = R.id.imageView4;
      TouchImageView touchImage = ViewBindings.findChildViewById(rootView, id);
      if (touchImage == null) {
        break missingId;
      }

      id = R.id.imageView5;
      // findChildViewById returns its result typed as the local, so a view with id imageView5 that
      // is not a FrameLayout throws ClassCastException here instead of the missing-view message.
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // The root cast sits between the linearLayout3 and listPreviewContainer lookups, so a
      // non-FrameLayout root throws ClassCastException only after the first nineteen children are
      // found. It leaves id untouched, so a later miss still reports that child.
      FrameLayout frameLayout2 = (FrameLayout) rootView;

      id = R.id.listPreviewContainer;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.multiStateView;
      MultiStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.recyclerView2;
      // The RecyclerView comes from id recyclerView2, and below the ScrollView comes from
      // scrollView2, so these ids carry a suffix that the field names drop.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toggleGroup1;
      MaterialButtonToggleGroup toggleGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup1 == null) {
        break missingId;
      }

      id = R.id.toggleGroup2;
      MaterialButtonToggleGroup toggleGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup2 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // frameLayout2 is passed twice, once as the private root and once for the public
      // frameLayout2 field.
      return new MainContentBinding(frameLayout2, button1, button2, button3, button4,
          button5, button6, button7, button8, button9, button10, fab1, fab2, fab3, horizontalScroll,
          touchImage, contentFrame, linearLayout1, linearLayout2, linearLayout3, frameLayout2,
          swipeRefresh, stateView, nestedScroll, recyclerView, scrollView, toggleGroup1,
          toggleGroup2, textView);
    }
    // id still holds the value set just before the failed search, so getResourceName returns that
    // child's name in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
