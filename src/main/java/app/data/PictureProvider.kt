/*
 * Queries MediaStore for device images and turns each row's file path and date-added value into a
 * PhotoItem, reading until the limit is reached or the cursor runs out.
 */
package app.data

import android.content.ContentResolver
import android.content.Context
import android.provider.MediaStore
import app.photo.PhotoItem

/** Reads the device's pictures (file paths, as CameraResultActivity reads "image_path") through MediaStore. */
class PictureProvider(private val context: Context) {
    /** Newest first; at most [limit] when given. */
    fun pictures(resolver: ContentResolver?, limit: Int?): List<PhotoItem> {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The order here fixes the indexes read below: 0 is DATA, 1 is DATE_ADDED.
        val columns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)
        val items = mutableListOf<PhotoItem>()
        (resolver ?: context.contentResolver)
            .query(uri, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
                while ((limit == null || items.size < limit) && cursor.moveToNext()) {
                    items.add(PhotoItem(cursor.getString(0), cursor.getLong(1)))
                }
            }
        // A null cursor leaves the list empty; a limit of 0 also yields an empty list, because the
        // limit is checked before the cursor moves.
        return items
    }
}
