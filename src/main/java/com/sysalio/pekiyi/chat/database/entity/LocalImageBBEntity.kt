/*
 * Room row in local_image_bb, keyed by chatId, holding a timestamp and the image host's ImageInfo.
 * The nested Converter stores ImageInfo as Gson JSON text.
 */
package com.sysalio.pekiyi.chat.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import app.attachment.ImageInfo
import com.google.gson.Gson

@Entity(tableName = "local_image_bb")
data class LocalImageBBEntity(
    @PrimaryKey
    var chatId: String = "",

    var timestamp: Long = 0,

    var imageBBSimple: ImageInfo = ImageInfo()
) {
    override fun toString(): String =
        "LocalImageBB(id=$chatId, time=$timestamp, imageBBSimple=$imageBBSimple)"

    /** Room converter of LocalImageBB: the image host's answer as JSON. */
    class Converter {
        private val gson = Gson()

        @TypeConverter
        fun fromImageBbSimple(info: ImageInfo?): String? = gson.toJson(info)

        /**
         * Parses with the type from ImageInfoTypeToken. A null string yields null, and a null
         * ImageInfo is written as the text "null".
         */
        @TypeConverter
        fun toImageBbSimple(json: String?): ImageInfo? = gson.fromJson(json, ImageInfoTypeToken().type)
    }
}
