/*
 * Wraps an inflated text_chat_row view and exposes its single message text view, which
 * DividerViewHolder fills. inflate creates the view and passes it to bind, which calls the private
 * constructor to find the child by id through ChatRowViews.find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sysalio.pekiyi.R;

/** Views of R.layout.text_chat_row (a chat row). */
public final class TextChatRowBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView txMessage;

  private TextChatRowBinding(@NonNull View rootView) {
    this.rootView = rootView;
    txMessage = ChatRowViews.find(rootView, R.id.tx_message);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextChatRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_chat_row, parent, false);
    // The root was inflated unattached, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextChatRowBinding bind(@NonNull View rootView) {
    return new TextChatRowBinding(rootView);
  }
}
