@file:JvmName("BitmapUtilsKt")

package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.graphics.Bitmap

/**
 * Crops the largest centred square, then scales it to w x h. For example, 1920x1080 crops
 * 1080x1080 starting at x 420.
 */
fun Bitmap.scaleAndCropCenter(w: Int, h: Int): Bitmap {
    val width = this.width
    val height = this.height
    return Bitmap.createScaledBitmap(
            if (width >= height)
                Bitmap.createBitmap(this, width / 2 - height / 2, 0, height, height)
            else
                Bitmap.createBitmap(this, 0, height / 2 - width / 2, width, width)
            , w, h, true)
}
