package com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * An image placed over the preview. matrix maps the bitmap's pixels to StickerView pixels; moving
 * and scaling the sticker change only the matrix.
 */
abstract class Sticker(val stickerId: String) {
    val matrix = Matrix()

    abstract val bitmapSticker: Bitmap

    val width: Int
        get() = bitmapSticker.width

    val height: Int
        get() = bitmapSticker.height

    /**
     * The bitmap's corners in StickerView pixels, as x,y pairs: left-top, right-top,
     * right-bottom, left-bottom. Without rotation, [0] is the left, [1] the top, [2] the right
     * and [5] the bottom edge.
     */
    val mappedBoundPoints: FloatArray
        get() {
            val points = floatArrayOf(
                0f, 0f,
                width.toFloat(), 0f,
                width.toFloat(), height.toFloat(),
                0f, height.toFloat()
            )
            matrix.mapPoints(points)
            return points
        }

    /**
     * Whether the point (in StickerView pixels) lies inside the sticker's mapped bounds.
     */
    fun contains(x: Float, y: Float): Boolean {
        val points = mappedBoundPoints
        val xs = floatArrayOf(points[0], points[2], points[4], points[6])
        val ys = floatArrayOf(points[1], points[3], points[5], points[7])
        return x >= xs.min() && x <= xs.max() && y >= ys.min() && y <= ys.max()
    }
}
