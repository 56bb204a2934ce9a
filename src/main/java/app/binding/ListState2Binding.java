/*
 * Binds list_state_2 under a LinearLayout root to a RecyclerView and a multi-state view. The
 * one-argument inflate forwards with no parent. The three-argument one inflates the layout,
 * optionally attaches it, and hands the root to bind. bind resolves both children inside a labeled
 * block and builds the binding only when neither lookup returns null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.kennyc.view.MultiStateView;
import com.sysalio.pekiyi.R;

/**
 * Holds the RecyclerView and MultiStateView of R.layout.list_state_2. Neither is null once bound.
 */
public final class ListState2Binding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Bound from R.id.multiStateView, not from an id matching the field name.
   */
  @NonNull
  public final MultiStateView stateView;

  /**
   * Stores the arguments unchecked; bind is the only caller and has already rejected null.
   */
  private ListState2Binding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull MultiStateView stateView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.stateView = stateView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListState2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListState2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. With attachToParent true it must be non-null.
    View root = inflater.inflate(R.layout.list_state_2, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so a bind failure leaves it in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListState2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      // If recyclerView is found but multiStateView is not, the break leaves id at
      // R.id.multiStateView for the message.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.multiStateView;
      MultiStateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast runs after both lookups, so a wrong root shows
      // as ClassCastException only when both children exist.
      return new ListState2Binding((LinearLayout) rootView, recyclerView, stateView);
    }
    // Reached only through a break; the message carries the resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
