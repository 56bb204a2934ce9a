/*
 * Gathers seventeen views of the chat layout into one holder whose fields are all final: five
 * images, three cards, an attachment row, a custom emoji input, two lists, three text views, a
 * send button and a container. Either inflate overload leads to bind, which looks up children by
 * id in a fixed order and throws on the first missing one. The container field is not looked up:
 * it is the root view itself, so container and getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysalio.pekiyi.chat.utils.CustomEmojiEditText;

import androidx.viewbinding.ViewBindings;
import com.sysalio.pekiyi.R;

public final class ChatBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final CardView card1;

  @NonNull
  public final CardView card2;

  @NonNull
  public final CardView card3;

  @NonNull
  public final LinearLayout attachments;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView image5;

  /**
   * This field is typed as CustomEmojiEditText, so the view with the messageInput id must be that
   * class or the lookup's cast fails.
   */
  @NonNull
  public final CustomEmojiEditText messageInput;

  /**
   * This is the same object as the root, so the layout does not need a separate view for it.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView list1;

  @NonNull
  public final RecyclerView list2;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  private ChatBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image1,
      @NonNull ImageView image2, @NonNull ImageView image3, @NonNull FloatingActionButton fab,
      @NonNull CardView card1, @NonNull CardView card2, @NonNull CardView card3,
      @NonNull LinearLayout attachments, @NonNull ImageView image4, @NonNull ImageView image5,
      @NonNull CustomEmojiEditText messageInput, @NonNull ConstraintLayout container,
      @NonNull RecyclerView list1, @NonNull RecyclerView list2, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView text3) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.fab = fab;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.attachments = attachments;
    this.image4 = image4;
    this.image5 = image5;
    this.messageInput = messageInput;
    this.container = container;
    this.list1 = list1;
    this.list2 = list2;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater uses parent only for layout params and does not attach the view. Attaching is
    // done below, so passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // id is set before every lookup, so a break leaves it on the failed one. For example, if card2
    // is absent, the error names card2 and card3 onward are never checked.
    missingId: {
      id = R.id.chatImage1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      // The field named image2 comes from the imageAttach id, and fab comes from btnSendMessage.
      // EmojiInputBinding reads these same two ids, so renaming them in resources affects both
      // bindings.
      id = R.id.imageAttach;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.chatImage3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.btnSendMessage;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.card1;
      CardView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.card2;
      CardView card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.card3;
      CardView card3 = ViewBindings.findChildViewById(rootView, id);
      if (card3 == null) {
        break missingId;
      }

      id = R.id.attachButtons;
      LinearLayout attachments = ViewBindings.findChildViewById(rootView, id);
      if (attachments == null) {
        break missingId;
      }

      id = R.id.chatImage4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.chatImage5;
      ImageView image5 = ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = R.id.messageInput;
      CustomEmojiEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      // The root is cast here, between lookups. A root that is not a ConstraintLayout therefore
      // throws ClassCastException before chatList1 and the later ids are checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.chatList1;
      RecyclerView list1 = ViewBindings.findChildViewById(rootView, id);
      if (list1 == null) {
        break missingId;
      }

      id = R.id.chatList2;
      RecyclerView list2 = ViewBindings.findChildViewById(rootView, id);
      if (list2 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      // container fills both the root slot and the container field. The holder exists only when
      // every lookup above has found its view.
      return new ChatBinding(container, image1, image2, image3, fab, card1, card2,
          card3, attachments, image4, image5, messageInput, container, list1, list2, text1, text2,
          text3);
    }
    // The numeric id becomes its full resource name for the message; getResourceName throws if the
    // id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
