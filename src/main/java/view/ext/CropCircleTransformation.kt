/*
 * A Picasso transformation that crops a bitmap to its centered square and paints that square as an
 * anti-aliased circle on a new bitmap, recycling the source.
 */
package view.ext

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

class CropCircleTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(squared)
        val paint = Paint()
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // For a 300x200 source, size is 200 and x is 50, so the shader shifts left 50 pixels to
        // center the crop.
        if (x != 0 || y != 0) {
            val matrix = Matrix()
            matrix.setTranslate((-x).toFloat(), (-y).toFloat())
            shader.setLocalMatrix(matrix)
        }
        paint.shader = shader
        paint.isAntiAlias = true

        val radius = size / 2f
        canvas.drawCircle(radius, radius, radius, paint)

        source.recycle()

        return squared
    }

    /**
     * Picasso uses this key to cache transformed results.
     */
    override fun key(): String = "CropCircleTransformation()"
}
