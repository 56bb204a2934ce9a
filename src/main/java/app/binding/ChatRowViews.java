/*
 * Finds a required view by id under a root and fails loudly when it is absent.
 */
package app.binding;

import android.view.View;

/** Lookup shared by the chat-row bindings. */
final class ChatRowViews {
  private ChatRowViews() {
  }

  /**
   * T is erased, so a view of the wrong type passes here and throws ClassCastException at the
   * caller's field assignment instead.
   */
  @SuppressWarnings("unchecked")
  static <T extends View> T find(View root, int id) {
    View view = root.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
