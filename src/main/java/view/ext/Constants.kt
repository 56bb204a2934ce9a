package view.ext

/** Receives the keyboard state that observeKeyboardVisibility reports. */
interface Constants {
    fun setKeyboardVisible(visible: Boolean)
}
