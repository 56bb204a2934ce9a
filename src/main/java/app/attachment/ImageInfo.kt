package app.attachment

/** What the image host answers for an uploaded picture. */
data class ImageInfo(var url: String? = null, var urlLarge: String? = null)
