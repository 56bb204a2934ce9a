/*
 * Wraps one inflated empty_chat_row and exposes its single text view. inflate hands the new row to
 * bind, whose constructor resolves tx_empty through ChatRowViews.find, so a row without that id
 * fails with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sysalio.pekiyi.R;

/** Views of R.layout.empty_chat_row (a chat row). */
public final class EmptyChatRowBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView txEmpty;

  private EmptyChatRowBinding(@NonNull View rootView) {
    this.rootView = rootView;
    txEmpty = ChatRowViews.find(rootView, R.id.tx_empty);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyChatRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.empty_chat_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyChatRowBinding bind(@NonNull View rootView) {
    return new EmptyChatRowBinding(rootView);
  }
}
