/*
 * Implemented by the receiver of observeKeyboardVisibility, which calls setKeyboardVisible only
 * when the watched height changes between layouts.
 */
package view.ext

/** Receives the keyboard state that observeKeyboardVisibility reports. */
interface KeyboardVisibilityListener {
    fun setKeyboardVisible(visible: Boolean)
}
