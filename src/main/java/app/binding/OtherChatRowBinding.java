/*
 * Wraps an inflated other_chat_row view and exposes its message text, date text and send-indicator
 * image as public fields. inflate creates the view and hands it to bind, which only calls the
 * private constructor, where each child is looked up by its id through ChatRowViews.find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sysalio.pekiyi.R;

/** Views of R.layout.other_chat_row (a chat row). */
public final class OtherChatRowBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView txMessageMe;
  @NonNull
  public final TextView txDateMe;
  @NonNull
  public final ImageView imgSendIndicator;

  private OtherChatRowBinding(@NonNull View rootView) {
    this.rootView = rootView;
    txMessageMe = ChatRowViews.find(rootView, R.id.tx_message_me);
    txDateMe = ChatRowViews.find(rootView, R.id.tx_date_me);
    imgSendIndicator = ChatRowViews.find(rootView, R.id.img_send_indicator);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherChatRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.other_chat_row, parent, false);
    // The view was inflated unattached, so this is the only step that attaches it; parent must be
    // non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherChatRowBinding bind(@NonNull View rootView) {
    return new OtherChatRowBinding(rootView);
  }
}
