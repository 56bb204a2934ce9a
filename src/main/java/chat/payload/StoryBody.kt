package chat.payload

import app.json.JsonField
import chat.media.ImageInfo

/**
 * imageBB is keyed as image_bb; a default instance holds an empty ImageInfo.
 */
data class StoryBody(
    @JsonField("user_id")
    var userId: String = "",
    var time: Long = 0L,
    @JsonField("image_bb")
    var imageBB: ImageInfo = ImageInfo()
)
