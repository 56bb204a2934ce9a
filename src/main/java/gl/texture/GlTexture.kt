/*
 * Wraps one OpenGL ES texture object, either created here or adopted from an existing id, as a
 * GlBindable. The public constructor defaults to unit GL_TEXTURE0 and the external OES target.
 * bind activates the unit and then binds the texture, while unbind clears the binding and returns
 * to GL_TEXTURE0. Calls need a current GL context on the calling thread, and delete frees the
 * object.
 */
package gl.texture

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.otaliastudios.opengl.core.Egloo.checkGlError
import com.otaliastudios.opengl.core.GlBindable
import com.otaliastudios.opengl.core.use

/**
 * The public constructor passes null for every size and format, so the glTexImage2D step below
 * runs only through this private one.
 */
class GlTexture private constructor(
    private val textureUnit: Int,
    target: Int,
    textureId: Int?,
    width: Int?,
    height: Int?,
    format: Int?,
    internalFormat: Int?,
    type: Int?,
) : GlBindable {
    val textureId: Int
    val target: Int
    val width: Int? = width
    val height: Int? = height
    val format: Int? = format
    val type: Int? = type

    /**
     * Use this constructor for a GlTexture with an already loaded GL texture id.
     * If [textureId] is null, a new GL texture object will be created
     **/
    @JvmOverloads
    constructor(
        textureUnit: Int = GLES20.GL_TEXTURE0,
        target: Int = GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
        textureId: Int? = null,
    ) : this(textureUnit, target, textureId, null, null, null, null, null)

    init {
        // When no id is given, glGenTextures makes one and checkGlError reports any failure.
        this.textureId = textureId ?: run {
            val textureIds = IntArray(1)
            GLES20.glGenTextures(1, textureIds, 0)
            checkGlError("glGenTextures")
            textureIds[0]
        }
        this.target = target

        // Only a texture created here gets its storage and parameters set up; a provided id is used as is.
        if (textureId == null) {
            // use binds this texture, runs the block and then unbinds it, so the parameters land
            // on this object.
            use {
                // All five values must be set. The null data pointer allocates storage without
                // uploading any pixels.
                if (width != null && height != null && format != null && internalFormat != null && type != null) {
                    GLES20.glTexImage2D(
                        target,
                        0,
                        internalFormat,
                        width,
                        height,
                        0,
                        format,
                        type,
                        null
                    );
                }
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST.toFloat())
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                checkGlError("glTexParameter")
            }
        }
    }

    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        // Unbinding leaves GL_TEXTURE0 active for later calls.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        checkGlError("unbind")
    }

    override fun bind() {
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        checkGlError("bind")
    }

    fun delete() {
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }

}
