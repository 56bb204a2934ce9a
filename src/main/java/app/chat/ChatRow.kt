/*
 * Models each chat list row as a sealed type whose row type and identifier are fixed in the
 * superclass constructor. A ChatItem derives its type through generateType from from, image, url
 * and divider, and passes time as its identifier. These values are read only once, when the object
 * is built, so changing those var fields afterwards does not update rowChatType. The currentUser
 * default is also read from FirebaseAuth at construction. toMap turns a message into a map of
 * stored fields, and Empty is a placeholder row with type EMPTY and identifier 0.
 */
package app.chat

import android.annotation.SuppressLint
import app.attachment.ChatImage
import app.attachment.ChatUrl
import app.chat.status.ChatStatus
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.Exclude
import java.text.SimpleDateFormat

/**
 * Chat rows come in two types:
 * [ChatItem] or [Empty]
 */

sealed class ChatRow(var rowChatType: ChatRowType = ChatRowType.EMPTY,

                     var identifier:Long? = 0L) {

    /**
     * Data class with information about user write message
     */

    data class ChatItem(var id: String = "", var message: String? = "",
                        var to: String? = "", var from: String? = "", var fromName: String? = "",
                        var time: Long? = 0, var roomId: String? = "",var eKey:String? = "",
                        var eName:String? = "", var image: List<ChatImage> = emptyList(),
                        var url: ChatUrl? = null, var currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser,
                        var chatStatus: ChatStatus = ChatStatus.SEND,
                        var divider: Boolean = false) : ChatRow(generateType(from, image,url,divider),time) {

        /**
         * Formats [time] as "HH:mm"
         * @return string of formatted time
         */
        @SuppressLint("SimpleDateFormat")
        fun stringTime(): String = SimpleDateFormat("HH:mm").format(time)

        @Exclude
        fun toMap(): Map<String, Any?> {
            // id, image and chatStatus are always written. Each nullable field is written only
            // when it is non-null, so ChatItem(message = null) yields a map with no "message" key
            // at all rather than a null entry.
            val result = HashMap<String, Any?>()
            result["id"] = id
            this.message?.let { result["message"] = it }
            this.to?.let { result["to"] = it }
            this.from?.let { result["from"] = it }
            this.fromName?.let { result["fromName"] = it }
            this.time?.let { result["time"] = it }
            this.roomId?.let { result["roomId"] = it }
            this.eKey?.let { result["eKey"] = it }
            this.eName?.let { result["eName"] = it }
            result["image"] = image
            this.url?.let{result["url"] = it}
            // The ChatStatus enum value is put in as the enum itself, not as a string.
            result["chatStatus"] = chatStatus
            return result
        }

    }


    /**
     * Row without chat data, carrying only a text description
     */
    data class Empty(var text: String = "Empty") : ChatRow(ChatRowType.EMPTY,0L)


}
