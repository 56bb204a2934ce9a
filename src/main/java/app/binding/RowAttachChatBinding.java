/*
 * Wraps an inflated row_attach_chat view and exposes its background, transparent overlay, icon and
 * title views, which AttachmentAdapter's holders fill. inflate creates the view and passes it to
 * bind, which only calls the private constructor, where each child is found by id through
 * ChatRowViews.find.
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

/** Views of R.layout.row_attach_chat (a chat row). */
public final class RowAttachChatBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final ImageView imgBg;
  @NonNull
  public final ImageView imgTransparentBg;
  @NonNull
  public final ImageView imgIcon;
  @NonNull
  public final TextView txTitle;

  private RowAttachChatBinding(@NonNull View rootView) {
    this.rootView = rootView;
    imgBg = ChatRowViews.find(rootView, R.id.img_bg);
    imgTransparentBg = ChatRowViews.find(rootView, R.id.img_transparent_bg);
    imgIcon = ChatRowViews.find(rootView, R.id.img_icon);
    txTitle = ChatRowViews.find(rootView, R.id.tx_title);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAttachChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_attach_chat, parent, false);
    // The root was inflated with attachToRoot false, so adding it here is the only attach step,
    // and parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAttachChatBinding bind(@NonNull View rootView) {
    return new RowAttachChatBinding(rootView);
  }
}
