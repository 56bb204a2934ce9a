/*
 * Wraps one inflated chat_url_message row: the message and date text plus a link-preview card with
 * its image, title, subtitle and URL text. inflate creates the row and hands it to bind. The
 * private constructor resolves all seven views through ChatRowViews.find in field order, so the
 * first missing id ends binding with a NullPointerException.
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

/** Views of R.layout.chat_url_message (a chat row). */
public final class ChatUrlMessageBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView txMessageOther;
  @NonNull
  public final TextView txDateOther;
  /**
   * Kept as a plain View, so any view type carrying card_url_other satisfies the lookup.
   */
  @NonNull
  public final View cardUrlOther;
  @NonNull
  public final ImageView imgUrlOther;
  @NonNull
  public final TextView txTitleOther;
  @NonNull
  public final TextView txSubtitleOther;
  @NonNull
  public final TextView txUrlOther;

  private ChatUrlMessageBinding(@NonNull View rootView) {
    this.rootView = rootView;
    txMessageOther = ChatRowViews.find(rootView, R.id.tx_message_other);
    txDateOther = ChatRowViews.find(rootView, R.id.tx_date_other);
    cardUrlOther = ChatRowViews.find(rootView, R.id.card_url_other);
    imgUrlOther = ChatRowViews.find(rootView, R.id.img_url_other);
    txTitleOther = ChatRowViews.find(rootView, R.id.tx_title_other);
    txSubtitleOther = ChatRowViews.find(rootView, R.id.tx_subtitle_other);
    txUrlOther = ChatRowViews.find(rootView, R.id.tx_url_other);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatUrlMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_url_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatUrlMessageBinding bind(@NonNull View rootView) {
    return new ChatUrlMessageBinding(rootView);
  }
}
