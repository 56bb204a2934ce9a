/*
 * Ties a user id and time to an ImageInfo; Gson uses snake_case keys.
 */
package chat.payload

import com.google.gson.annotations.SerializedName
import app.attachment.ImageInfo

data class StoryBody(
    @SerializedName("user_id")
    var userId: String = "",
    var time: Long = 0L,
    @SerializedName("image_bb")
    var imageBB: ImageInfo = ImageInfo()
)
