/*
 * Plain data holder for one chat message with its sender, recipient, encryption fields, timestamp,
 * room, attachments and user. Its Converter turns image attachment lists, URL attachments and
 * LocalUserEntity records into JSON strings and back. Each from/to pair is symmetric: the from
 * side serializes with Gson, and the to side parses with a type token's type so Gson can rebuild
 * the generic target type.
 */
package com.sysalio.pekiyi.chat.database.entity

import androidx.room.TypeConverter
import app.attachment.ChatImage
import app.attachment.ChatUrl
import app.chat.status.ChatStatus
import com.google.firebase.auth.FirebaseUser
import com.google.gson.Gson

data class LocalChatEntity(
    val chatId: String,

    val message: String?,

    val recipientId: String?,

    val senderId: String?,

    val encryptionKey: String?,

    val encryptionName: String?,

    val timestamp: Long?,

    val roomId: String?,

    val imageAttachment: List<*>,

    val urlAttachment: ChatUrl?,

    val currentUser: FirebaseUser?,

    val localChatStatus: ChatStatus
) {
    override fun toString(): String =
        "LocalChat(id=$chatId, message=$message, to=$recipientId, from=$senderId, eKey=$encryptionKey, " +
            "eName=$encryptionName, time=$timestamp, roomId=$roomId, imageAttachment=$imageAttachment, " +
            "urlAttachment=$urlAttachment, currentUser=$currentUser, localChatStatus=$localChatStatus)"

    /** Room converters of LocalChat: attachments and user as JSON. */
    class Converter {
        /**
         * All six converter methods share this single Gson instance for each Converter object.
         */
        private val gson = Gson()

        /**
         * A null list becomes the JSON text "null", and toListImageAttachment turns a null string
         * back into null.
         */
        @TypeConverter
        fun fromListImageAttachment(list: List<ChatImage>?): String? = gson.toJson(list)

        @TypeConverter
        fun toListImageAttachment(json: String?): List<ChatImage>? =
            gson.fromJson(json, ChatImageListTypeToken().type)

        @TypeConverter
        fun fromUrlAttachment(url: ChatUrl?): String? = gson.toJson(url)

        @TypeConverter
        fun toUrlAttachment(json: String?): ChatUrl? = gson.fromJson(json, ChatUrlTypeToken().type)

        @TypeConverter
        fun fromUser(user: LocalUserEntity?): String? = gson.toJson(user)

        @TypeConverter
        fun toUser(json: String?): LocalUserEntity? = gson.fromJson(json, LocalUserTypeToken().type)
    }
}
