/*
 * Pairs chat and owner ids with a ChatStatus, defaulting to SEND; Gson uses snake_case keys.
 */
package chat.payload

import com.google.gson.annotations.SerializedName
import app.chat.status.ChatStatus

data class MessageStatusBody(
    @SerializedName("chat_id")
    var chatId: String = "",
    @SerializedName("owner_id")
    var ownerId: String = "",
    @SerializedName("local_status")
    var localStatus: ChatStatus = ChatStatus.SEND
)
