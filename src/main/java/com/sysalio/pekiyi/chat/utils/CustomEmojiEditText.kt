/*
 * An emoji text field that publishes its height: onSizeChanged stores each new height in LiveData,
 * and observeHeight passes it to a lifecycle-bound callback.
 */
package com.sysalio.pekiyi.chat.utils

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.vanniktech.emoji.EmojiEditText

class CustomEmojiEditText(
    context: Context,
    attributeSet: AttributeSet
) : EmojiEditText(context, attributeSet) {

    private val heightData = MutableLiveData<Int>()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        heightData.setValue(h)
    }

    private fun notifyHeight(newHeight: (Int) -> Unit, height: Int) {
        newHeight(height)
    }

    fun observeHeight(lifecycleOwner: LifecycleOwner, newHeight: (Int) -> Unit) {
        // LiveData delivers only while the owner is active, and it replays the latest height to a
        // new observer.
        heightData.observe(lifecycleOwner) {
            notifyHeight(newHeight, it)
        }
    }
}
