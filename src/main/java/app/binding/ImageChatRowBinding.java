/*
 * Wraps one inflated image_chat_row and exposes its message and date text, a send indicator and a
 * message image. inflate creates the row and hands it to bind. The private constructor resolves
 * all four views through ChatRowViews.find in field order, so the first missing id stops binding
 * with a NullPointerException.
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

/** Views of R.layout.image_chat_row (a chat row). */
public final class ImageChatRowBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView txMessageMe;
  @NonNull
  public final TextView txDateMe;
  @NonNull
  public final ImageView imgSendIndicator;
  @NonNull
  public final ImageView imgMessageMe;

  private ImageChatRowBinding(@NonNull View rootView) {
    this.rootView = rootView;
    txMessageMe = ChatRowViews.find(rootView, R.id.tx_message_me);
    txDateMe = ChatRowViews.find(rootView, R.id.tx_date_me);
    imgSendIndicator = ChatRowViews.find(rootView, R.id.img_send_indicator);
    imgMessageMe = ChatRowViews.find(rootView, R.id.img_message_me);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageChatRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated without attaching, so its own root comes back; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.image_chat_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageChatRowBinding bind(@NonNull View rootView) {
    return new ImageChatRowBinding(rootView);
  }
}
