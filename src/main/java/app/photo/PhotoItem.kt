/*
 * One row of the picture list: a picture's uri and date, or a divider's label.
 */
package app.photo

enum class PhotoRowType { DIVIDER, ITEM }

/** A device picture (uri, date added in seconds) or a day divider row. */
data class PhotoItem(
    var uri: String = "",
    var date: Long = 0,
    var dividerString: String = "",
    var photoType: PhotoRowType = PhotoRowType.ITEM
)
