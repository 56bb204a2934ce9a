package com.sysalio.pekiyi.chat.utils

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.J_2
import androidx.lifecycle.y_2
import com.vanniktech.emoji.EmojiEditText

class CustomEmojiEditText(
    context: Context,
    attributeSet: AttributeSet
) : EmojiEditText(context, attributeSet) {

    private val heightData = J_2<Int>()

    /**
     * Runs on every size change, including width-only ones, so heightData can receive the same h
     * more than once.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        heightData.m(h)
    }

    private fun notifyHeight(newHeight: (Int) -> Unit, height: Int) {
        newHeight(height)
    }

    /**
     * newHeight is called with each value heightData delivers for lifecycleOwner, never directly
     * from here.
     */
    fun observeHeight(lifecycleOwner: y_2, newHeight: (Int) -> Unit) {
        heightData.i(lifecycleOwner) {
            notifyHeight(newHeight, it)
        }
    }
}
