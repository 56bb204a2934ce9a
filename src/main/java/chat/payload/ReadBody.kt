/*
 * Nullable fields default to empty strings and 0L; hasRead starts false.
 */
package chat.payload

data class ReadBody(
    var otherId: String? = "",
    var itemid: String? = "",
    var hasRead: Boolean = false,
    var time: Long? = 0L,
)
