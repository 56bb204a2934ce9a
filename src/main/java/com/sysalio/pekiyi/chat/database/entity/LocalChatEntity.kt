package com.sysalio.pekiyi.chat.database.entity

import model.ChatUrl
import status.ChatStatus
import com.google.firebase.auth.FirebaseUser

/**
 * Only chatId and localChatStatus are non-null. imageAttachment is List<*>, so readers must check
 * element types themselves.
 */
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
    /**
     * Replaces the generated toString with short labels such as to, from and eKey.
     */
    override fun toString(): String =
        "LocalChat(id=$chatId, message=$message, to=$recipientId, from=$senderId, eKey=$encryptionKey, " +
            "eName=$encryptionName, time=$timestamp, roomId=$roomId, imageAttachment=$imageAttachment, " +
            "urlAttachment=$urlAttachment, currentUser=$currentUser, localChatStatus=$localChatStatus)"
}
