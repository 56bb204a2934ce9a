/*
 * Wraps one inflated chat_other_message row and exposes its three text views and its image view as
 * final fields. inflate creates the row and hands it to bind, and bind calls the private
 * constructor. The constructor resolves every view through ChatRowViews.find, so a usable binding
 * exists only after all four lookups succeed.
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

/** Views of R.layout.chat_other_message (a chat row). */
public final class ChatOtherMessageBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView txMessageOther;
  @NonNull
  public final TextView txNameOther;
  @NonNull
  public final TextView txDateOther;
  @NonNull
  public final ImageView imgMessageOther;

  /**
   * Lookups run in field order, and the first id not found ends construction with a
   * NullPointerException naming that id.
   */
  private ChatOtherMessageBinding(@NonNull View rootView) {
    this.rootView = rootView;
    txMessageOther = ChatRowViews.find(rootView, R.id.tx_message_other);
    txNameOther = ChatRowViews.find(rootView, R.id.tx_name_other);
    txDateOther = ChatRowViews.find(rootView, R.id.tx_date_other);
    imgMessageOther = ChatRowViews.find(rootView, R.id.img_message_other);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatOtherMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_other_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatOtherMessageBinding bind(@NonNull View rootView) {
    return new ChatOtherMessageBinding(rootView);
  }
}
