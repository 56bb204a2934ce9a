package chat.payload

import app.json.JsonField
import chat.model.ChatStatus

/**
 * A fresh instance has empty ids and status SEND; keys are snake_case.
 */
data class MessageStatusBody(
    @JsonField("chat_id")
    var chatId: String = "",
    @JsonField("owner_id")
    var ownerId: String = "",
    @JsonField("local_status")
    var localStatus: ChatStatus = ChatStatus.SEND
)
