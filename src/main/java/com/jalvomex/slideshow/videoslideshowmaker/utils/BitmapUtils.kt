/*
 * Loads an image file as a bitmap turned upright from its EXIF orientation and shrunk to at most
 * DEFAULT pixels wide, blurs a bitmap with the RenderScript blur intrinsic, and square-crops then
 * scales a bitmap. getBitmapFromPath reads the orientation before decoding, while the blur and
 * crop functions work on bitmaps the caller supplies.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import java.io.File

object BitmapUtils {
    var DEFAULT = 1080
        private set

    fun getBitmapFromPath(path: String): Bitmap {
        val orientation = getOrientationImage(path)
        val matrix = Matrix()
        matrix.postRotate(orientation.toFloat())
        val decoded = BitmapFactory.decodeFile(path)
        val bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        // Only bitmaps wider than DEFAULT are scaled, keeping their aspect ratio, and the rotated
        // full-size bitmap is recycled so only the scaled one is kept.
        return if (bitmap.width > DEFAULT) {
            val ratio = bitmap.width.toFloat() / bitmap.height
            // Example: a 4000x3000 bitmap has ratio 1.333, so the height is 1080 / 1.333 = 810 and
            // the result is 1080x810.
            val scaleBitmap = Bitmap.createScaledBitmap(bitmap, DEFAULT, (DEFAULT * 1 / ratio).toInt(), true)
            bitmap.recycle()
            scaleBitmap
        } else {
            bitmap
        }
    }

    /**
     * Gives 0 when the file has no orientation tag, a value outside the three rotations listed, or
     * reading the EXIF data throws, so the image is left unrotated.
     */
    private fun getOrientationImage(imagePath: String): Int {
        return try {
            val ei = ExifInterface(File(imagePath).absolutePath)
            when (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun getBitmapBlur(context: Context, image: Bitmap, blur: Float): Bitmap {
        // On SDK levels below 17 the bitmap made here is returned without any blur.
        var outputBitmap = Bitmap.createBitmap(image)
        val renderScript = RenderScript.create(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            val tmpIn = Allocation.createFromBitmap(renderScript, image)
            val tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap)
            // The blur intrinsic only accepts a radius above 0 and up to 25.
            theIntrinsic.setRadius(blur)
            theIntrinsic.setInput(tmpIn)
            theIntrinsic.forEach(tmpOut)
            tmpOut.copyTo(outputBitmap)
            tmpIn.destroy()
            tmpOut.destroy()
            theIntrinsic.destroy()
        }
        renderScript.destroy()
        return outputBitmap
    }
}

/**
 * Takes the centred square whose side is the shorter dimension, then scales it to w by h,
 * stretching it when w and h differ. Example: a 1920x1080 bitmap keeps x from 420 to 1500.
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
