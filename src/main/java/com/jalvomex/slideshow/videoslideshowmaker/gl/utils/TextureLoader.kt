package com.jalvomex.slideshow.videoslideshowmaker.gl.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * Uploads bitmaps as GL textures (linear filtering, clamped edges). Must run on the GL thread.
 * Returns 0 when no texture could be made.
 */
object TextureLoader {

    fun loadTextures(bitmaps: ArrayList<Bitmap>): IntArray {
        return IntArray(bitmaps.size) { loadTexture(bitmaps[it]) }
    }

    fun loadTexture(bitmap: Bitmap): Int {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        if (ids[0] == 0) {
            return 0
        }
        return updateTexture(bitmap, ids[0])
    }

    /**
     * The bitmap is decoded unscaled (density-independent) from the drawable resource.
     */
    fun loadTexture(context: Context, resourceId: Int): Int {
        val options = BitmapFactory.Options()
        options.inScaled = false
        val bitmap = BitmapFactory.decodeResource(context.resources, resourceId, options) ?: return 0
        val id = loadTexture(bitmap)
        bitmap.recycle()
        return id
    }

    /**
     * Uploads the bitmap into the existing texture id and returns that id; an id of 0 or -1 means
     * none yet, so a new texture is made.
     */
    fun updateTexture(bitmap: Bitmap, textureId: Int): Int {
        if (textureId == 0 || textureId == -1) {
            return loadTexture(bitmap)
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return textureId
    }
}
