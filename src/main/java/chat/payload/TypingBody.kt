/*
 * Names a room and owner; Gson maps them to room_id and owner_id.
 */
package chat.payload

import com.google.gson.annotations.SerializedName

data class TypingBody(
    @SerializedName("room_id")
    var roomId: String = "",
    @SerializedName("owner_id")
    var ownerId: String = "",
)
