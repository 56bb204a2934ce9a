/*
 * Debounces edits: each new trimmed text is stored in the shared reference, and a main-thread
 * coroutine waits delayMillis, then calls onChange only if no newer text replaced it.
 */
package view.ext

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TextChangeWatcher(
    private val lastText: Ref.ObjectRef<String>,
    private val delayMillis: Long,
    private val onChange: (String) -> Unit
): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s.toString().trim()
        // Whitespace-only edits, such as "ab" to "ab ", trim to the same text and start no timer.
        if (text != lastText.element){
            // Writing before launching lets coroutines still waiting from earlier edits see the
            // newer text and skip their callback.
            lastText.element = text
            CoroutineScope(Dispatchers.Main).launch {
                delay(delayMillis)
                if (text == lastText.element){
                    // Text did not change during the delay: deliver it
                    onChange(lastText.element)
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
