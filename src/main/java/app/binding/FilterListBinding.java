/*
 * Wraps the filter_list layout: a button, spinner and title, plus a swipe-refresh container, a
 * MultiStateView and a list. Both inflate overloads inflate the layout and forward it to bind.
 * bind checks the six ids in a fixed order and builds the holder only when every view is present;
 * at the first absent view it throws with that view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.kennyc.view.MultiStateView;

import androidx.viewbinding.ViewBindings;
import com.sysalio.pekiyi.R;

public final class FilterListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton button;

  /**
   * This view is looked up by the listPreviewContainer id, the same id ListStateBinding uses for
   * its swipe-refresh view.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MultiStateView stateView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView title;

  private FilterListBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton button,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MultiStateView stateView,
      @NonNull RecyclerView recycler, @NonNull Spinner spinner, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.swipeRefresh = swipeRefresh;
    this.stateView = stateView;
    this.recycler = recycler;
    this.spinner = spinner;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and attaching happens by hand below, so attachToParent
    // set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.filter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each step sets id before its lookup. For example, with button, listPreviewContainer and
    // multiStateView found but recyclerView missing, id is left at R.id.recyclerView, and spinner
    // and title are never looked up.
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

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

      id = R.id.recyclerView;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast runs after all six lookups and needs a RelativeLayout top view.
      return new FilterListBinding((RelativeLayout) rootView, button, swipeRefresh, stateView,
          recycler, spinner, title);
    }
    // The failed id is turned into its full resource name; getResourceName throws if the id is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
