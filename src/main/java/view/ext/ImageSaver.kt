/*
 * Saves JPEG bytes as an image file in the app's external pictures folder, first turning the
 * decoded bitmap upright from its EXIF orientation, and also encodes byte arrays as Base64. rotate
 * builds the turned copy that saveImage writes.
 */
package view.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Environment
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import com.sysalio.pekiyi.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

private fun rotate(bitmap: Bitmap, degree: Float): Bitmap {
    val width = bitmap.width
    val height = bitmap.height
    val matrix = Matrix()
    matrix.setRotate(degree)

    // Rotates the whole bitmap with filtering, giving a new bitmap sized to the turned image.
    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
}

fun ByteArray.saveImage(
    context: Context,
    rotateByExif: Boolean = true,
    invertZero: Boolean = false,
    result: (File) -> Unit
) {
    try {

        val mediaStorageDir = File(
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString(),
            context.getString(R.string.app_name)
        )
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }

        // The file is named after the current time in milliseconds, so an existing file with that
        // name is removed first.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val file = File(mediaStorageDir, fileName)

        if (file.exists()) {
            file.delete()
        }

        try {
            val out = FileOutputStream(file)

            var bitmap = BitmapFactory.decodeByteArray(this, 0, size)

            if (rotateByExif) {
                // EXIF is read from the same bytes; codes 6, 8 and 3 are the standard orientations
                // that need 90, 270 and 180 degree turns.
                val exifInterface = ExifInterface(this.inputStream())
                // Orientation "0" is turned by 270 degrees when invertZero is set, else by 90
                bitmap =
                    if (exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION) == "6")
                        rotate(bitmap, 90f)
                    else if (exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION) == "8")
                        rotate(bitmap, 270f)
                    else if (exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION) == "3")
                        rotate(bitmap, 180f)
                    else if (exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION) == "0")
                        if (invertZero) rotate(bitmap, 270f) else rotate(bitmap, 90f)
                    else bitmap
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.close()

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // result runs once the inner block ends, including after a caught write error, so the file
        // handed over may be empty.
        result(file)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}


/**
 * Base64.DEFAULT inserts line breaks in long output.
 */
fun ByteArray.encodeBase64(): String =
    Base64.encodeToString(this, Base64.DEFAULT)
