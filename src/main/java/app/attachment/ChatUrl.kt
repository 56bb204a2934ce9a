package app.attachment

/** Link preview of a chat message. */
data class ChatUrl(
    var image: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var url: String? = null
)
