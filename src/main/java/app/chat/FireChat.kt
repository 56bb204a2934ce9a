/*
 * Holds one chat message with its sender, room, attachments and status, and builds the key-value
 * map that toMap hands to Firebase Realtime Database. Null fields are left out of the map instead
 * of being stored as null.
 */
package app.chat

import app.attachment.ChatImage
import app.attachment.ChatUrl
import app.chat.status.ChatStatus
import com.google.firebase.database.Exclude
import com.google.firebase.database.ServerValue

data class FireChat(var id:String="", var message: String? = "", var from: String? = "", var fromName: String? = "", var time: Long? = 0, var roomId: String?= "", var eKey: String? = "", var eName: String? = "",
                       var image: List<ChatImage> = emptyList(), var url: ChatUrl? = null,var chatStatus: ChatStatus = ChatStatus.SEND) {
    @Exclude
    fun toMap(): Map<String, Any> {
        val result = HashMap<String, Any>()
           result["id"] = this.id
           if (this.message != null)
            result["message"] = this.message.toString()
           if (this.from != null)
            result["from"] = this.from.toString()
           if (this.fromName != null)
            result["fromName"] = this.fromName.toString()
            // The server timestamp placeholder is kept only when time is null; since time defaults
            // to 0, a message built without an explicit null time is written with 0.
            result["time"] = ServerValue.TIMESTAMP
           if (this.time != null)
            result["time"] = this.time!!.toLong()
           if (this.roomId != null)
            result["roomId"] = this.roomId.toString()
           if (this.eKey != null)
            result["eKey"] = this.eKey.toString()
           if (this.eName != null)
            result["eName"] = this.eName.toString()
            // image is always written, even as an empty list, and chatStatus is stored as the enum
            // value itself.
            result["image"] = this.image
          if (this.url != null)
            result["url"] = this.url!!
            result["chatStatus"] = this.chatStatus

                return result
    }

}
