/*
 * Binds the six views of the emoji_input layout: an attach image, a send button, a button row, a
 * preview image, an emoji text field and a progress bar. bind resolves each by id in declaration
 * order and returns a holder only when all are found; otherwise it throws with the first missing
 * id. Both inflate overloads end in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vanniktech.emoji.EmojiEditText;

import androidx.viewbinding.ViewBindings;
import com.sysalio.pekiyi.R;

public final class EmojiInputBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ImageView previewImage;

  /**
   * EmojiEditText comes from the emoji library imported above, so a plain EditText under the
   * emojiInput id would fail the lookup's cast.
   */
  @NonNull
  public final EmojiEditText input;

  @NonNull
  public final ProgressBar progress;

  private EmojiInputBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout buttons, @NonNull ImageView previewImage,
      @NonNull EmojiEditText input, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.image = image;
    this.fab = fab;
    this.buttons = buttons;
    this.previewImage = previewImage;
    this.input = input;
    this.progress = progress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attaching is done by hand below. Passing
    // attachToParent as true with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.emoji_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiInputBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // If progressBar is the only missing id, the first five lookups pass, the break leaves id at
    // R.id.progressBar, and the message names it.
    missingId: {
      id = R.id.imageAttach;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.btnSendMessage;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.attachButtons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.imageEmoji;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.emojiInput;
      EmojiEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups succeed, and it requires the top view to be
      // a ConstraintLayout.
      return new EmojiInputBinding((ConstraintLayout) rootView, image, fab, buttons, previewImage, input,
          progress);
    }
    // The message carries the full resource name resolved from id. That id must exist in these
    // resources, or getResourceName throws.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
