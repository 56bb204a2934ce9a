/*
 * Wraps one inflated link_chat_row: message and date text, a send indicator, and a link-preview
 * card with image, title, subtitle and URL text. inflate creates the row and hands it to bind. The
 * private constructor resolves all eight views through ChatRowViews.find in field order, so the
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

/** Views of R.layout.link_chat_row (a chat row). */
public final class LinkChatRowBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView txMessageMe;
  @NonNull
  public final TextView txDateMe;
  @NonNull
  public final ImageView imgSendIndicator;
  /**
   * Kept as a plain View, so any view type carrying card_url_me satisfies the lookup.
   */
  @NonNull
  public final View cardUrlMe;
  @NonNull
  public final ImageView imgUrlMe;
  @NonNull
  public final TextView txUrlTitleMe;
  @NonNull
  public final TextView txUrlSubtitleMe;
  @NonNull
  public final TextView txUrlMe;

  private LinkChatRowBinding(@NonNull View rootView) {
    this.rootView = rootView;
    txMessageMe = ChatRowViews.find(rootView, R.id.tx_message_me);
    txDateMe = ChatRowViews.find(rootView, R.id.tx_date_me);
    imgSendIndicator = ChatRowViews.find(rootView, R.id.img_send_indicator);
    cardUrlMe = ChatRowViews.find(rootView, R.id.card_url_me);
    imgUrlMe = ChatRowViews.find(rootView, R.id.img_url_me);
    txUrlTitleMe = ChatRowViews.find(rootView, R.id.tx_url_title_me);
    txUrlSubtitleMe = ChatRowViews.find(rootView, R.id.tx_url_subtitle_me);
    txUrlMe = ChatRowViews.find(rootView, R.id.tx_url_me);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkChatRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; the row is added to it only after
    // inflation.
    View root = inflater.inflate(R.layout.link_chat_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkChatRowBinding bind(@NonNull View rootView) {
    return new LinkChatRowBinding(rootView);
  }
}
