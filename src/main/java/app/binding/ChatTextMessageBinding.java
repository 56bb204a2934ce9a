/*
 * Wraps one inflated chat_text_message row and exposes its message, name and date text views.
 * inflate builds the row and passes it to bind, which constructs the binding. The constructor
 * resolves each view through ChatRowViews.find, so any missing id aborts binding with a
 * NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sysalio.pekiyi.R;

/** Views of R.layout.chat_text_message (a chat row). */
public final class ChatTextMessageBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView txMessageOther;
  @NonNull
  public final TextView txNameOther;
  @NonNull
  public final TextView txDateOther;

  private ChatTextMessageBinding(@NonNull View rootView) {
    this.rootView = rootView;
    txMessageOther = ChatRowViews.find(rootView, R.id.tx_message_other);
    txNameOther = ChatRowViews.find(rootView, R.id.tx_name_other);
    txDateOther = ChatRowViews.find(rootView, R.id.tx_date_other);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTextMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_text_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTextMessageBinding bind(@NonNull View rootView) {
    return new ChatTextMessageBinding(rootView);
  }
}
