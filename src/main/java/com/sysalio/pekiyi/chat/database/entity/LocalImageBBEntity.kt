package com.sysalio.pekiyi.chat.database.entity

import model.ImageInfo

/**
 * Every field has a default, so a no-argument instance has an empty id and timestamp 0.
 */
data class LocalImageBBEntity(
    val chatId: String = "",

    val timestamp: Long = 0,

    val imageBBSimple: ImageInfo = ImageInfo()
) {
    override fun toString(): String =
        "LocalImageBB(id=$chatId, time=$timestamp, imageBBSimple=$imageBBSimple)"
}
