package chat.payload

import app.json.JsonField

/**
 * Both ids default to empty rather than null, so an unset room reads as "".
 */
data class TypingBody(
    @JsonField("room_id")
    var roomId: String = "",
    @JsonField("owner_id")
    var ownerId: String = "",
)
