/*
 * Calls ImageHost.upload on the caller's thread and reports through the callback. The returned
 * ImageInfo goes to onSuccess, and an IOException's message, which may be null, goes to onError.
 * Any other exception type propagates to the caller.
 */
package data

import android.content.Context
import app.attachment.ImageInfo
import imagehost.ImageHost
import java.io.IOException

/** Uploads a picture to the image host and answers with the host's ImageInfo. */
class ChatRepository {
    fun uploadImage(context: Context, base64: String, callback: UploadCallback) {
        try {
            callback.onSuccess(ImageHost.upload(context, base64))
        } catch (e: IOException) {
            callback.onError(e.message)
        }
    }

    interface UploadCallback {
        fun onError(error: String?)
        fun onSuccess(imageBB: ImageInfo)
    }
}
