/*
 * Finds and holds the views of the charts_2 layout, so callers reach them as fields instead of
 * looking them up. inflate builds the view tree and passes its root to bind. bind looks up each
 * child by id in a fixed order and builds the binding through the private constructor only when
 * every child is present. The first missing child stops the lookup and throws NullPointerException
 * naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.utils.MultiSpinner;

/**
 * Holds the views of R.layout.charts_2. Each field is set once in bind and none is null
 * afterwards.
 */
public final class Charts2Binding {
  /**
   * The layout root. It is private so that getRoot is the only way to reach it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BarChart chart1;

  @NonNull
  public final BarChart chart2;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MultiSpinner spinner;

  /**
   * fab comes before button here, unlike the field order. chart1 and chart2 share a type, so
   * swapping them in the bind call compiles silently.
   */
  private Charts2Binding(@NonNull FrameLayout rootView, @NonNull BarChart chart1,
      @NonNull BarChart chart2, @NonNull FloatingActionButton fab, @NonNull MaterialButton button,
      @NonNull LinearLayout linearLayout, @NonNull ScrollView scrollView,
      @NonNull MultiSpinner spinner) {
    this.rootView = rootView;
    this.chart1 = chart1;
    this.chart2 = chart2;
    this.button = button;
    this.fab = fab;
    this.linearLayout = linearLayout;
    this.scrollView = scrollView;
    this.spinner = spinner;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout params from a parent.
   */
  @NonNull
  public static Charts2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Charts2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. Attaching happens below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.charts_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static Charts2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.chart1;
      // If a view of another type sits under this id, the cast throws ClassCastException rather
      // than the missing-view exception.
      BarChart chart1 = ViewBindings.findChildViewById(rootView, id);
      if (chart1 == null) {
        break missingId;
      }

      id = R.id.chart2;
      BarChart chart2 = ViewBindings.findChildViewById(rootView, id);
      if (chart2 == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Lookups follow the constructor's argument order, so fab is checked before button.
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spinner2;
      // spinner is read from id spinner2.
      MultiSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The root cast runs last, so a wrong root type only shows up once all seven children were
      // found.
      return new Charts2Binding((FrameLayout) rootView, chart1, chart2, fab, button, linearLayout,
          scrollView, spinner);
    }
    // Only the first missing id in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name of the first missing id, as given by
    // getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
