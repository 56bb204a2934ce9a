/*
 * Chooses how a chat message is shown from the divider flag, its sender, and whether it has image
 * or URL attachments. Divider rows take priority. Otherwise, the sender is compared with the
 * signed-in user's uid to choose the ME or OTHER group. Within that group, image and URL presence
 * choose the plain, IMAGE, URL or ALL variant.
 */
package app.chat

import app.attachment.ChatImage
import app.attachment.ChatUrl
import com.google.firebase.auth.FirebaseAuth

/** Row type of a chat message; the ordinal is the list view type. */
enum class ChatRowType { EMPTY, DIVIDER, ME, ME_IMAGE, ME_URL, ME_ALL, OTHER, OTHER_IMAGE, OTHER_URL, OTHER_ALL }

/**
 * Example: from equals the current uid, with one image, a null url and divider false, gives
 * ME_IMAGE. The same inputs from another uid give OTHER_IMAGE.
 */
fun generateType(from: String?, imageAttachment: List<ChatImage>,
          url: ChatUrl?, divider: Boolean): ChatRowType = when{
    divider -> ChatRowType.DIVIDER
    // If no user is signed in, the uid is null, so a message whose from is also null counts as ME.
    from == FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isEmpty() && url==null && !divider -> ChatRowType.ME
    from == FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isNotEmpty() && url == null && !divider -> ChatRowType.ME_IMAGE
    from == FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isEmpty() && url != null && !divider -> ChatRowType.ME_URL
    from == FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isNotEmpty() && url != null && !divider -> ChatRowType.ME_ALL
    from != FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isEmpty() && url == null && !divider -> ChatRowType.OTHER
    from != FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isNotEmpty() && url == null && !divider -> ChatRowType.OTHER_IMAGE
    from != FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isEmpty() && url != null && !divider -> ChatRowType.OTHER_URL
    from != FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isNotEmpty() && url != null && !divider -> ChatRowType.OTHER_ALL
    else -> ChatRowType.EMPTY
}
