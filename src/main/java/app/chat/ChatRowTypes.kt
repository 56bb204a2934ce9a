package app.chat

import app.attachment.ChatImage
import app.attachment.ChatUrl
import com.google.firebase.auth.FirebaseAuth

/**
 * Divider wins over everything else. Otherwise the sender picks ME or OTHER and the attachments
 * pick the suffix; an own message with one image and a url gives ME_ALL.
 */
fun generateType(from: String?, imageAttachment: List<ChatImage>,
          url: ChatUrl?, divider: Boolean): QuestionItem = when{
    divider -> QuestionItem.DIVIDER
    // With nobody signed in the uid is null, so a null from counts as ME.
    from == FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isEmpty() && url==null && !divider -> QuestionItem.ME
    from == FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isNotEmpty() && url == null && !divider -> QuestionItem.ME_IMAGE
    from == FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isEmpty() && url != null && !divider -> QuestionItem.ME_URL
    from == FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isNotEmpty() && url != null && !divider -> QuestionItem.ME_ALL
    from != FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isEmpty() && url == null && !divider -> QuestionItem.OTHER
    from != FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isNotEmpty() && url == null && !divider -> QuestionItem.OTHER_IMAGE
    from != FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isEmpty() && url != null && !divider -> QuestionItem.OTHER_URL
    from != FirebaseAuth.getInstance().currentUser?.uid
            && imageAttachment.isNotEmpty() && url != null && !divider -> QuestionItem.OTHER_ALL
    else -> QuestionItem.EMPTY
}
