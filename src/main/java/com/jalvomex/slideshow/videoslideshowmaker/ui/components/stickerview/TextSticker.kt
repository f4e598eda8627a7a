package com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils

/**
 * A sticker showing one line of white text, with a new id. The text is rendered into
 * bitmapSticker, which is rendered again, keeping the sticker's centre, when the colour or the
 * typeface changes.
 */
class TextSticker(context: Context, private val text: String) : Sticker(Utils.generateId()) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TEXT_SIZE_DP * context.resources.displayMetrics.density
        color = Color.WHITE
    }

    override var bitmapSticker: Bitmap = createBitmap()
        private set

    fun setTextColor(color: Int): TextSticker {
        paint.color = color
        render()
        return this
    }

    /**
     * Null means the default typeface.
     */
    fun setTypeface(typeface: Typeface?): TextSticker {
        paint.typeface = typeface
        render()
        return this
    }

    private fun createBitmap(): Bitmap {
        val metrics = paint.fontMetrics
        val padding = paint.textSize / 8
        val bitmapWidth = (paint.measureText(text) + 2 * padding).toInt().coerceAtLeast(1)
        val bitmapHeight = (metrics.descent - metrics.ascent + 2 * padding).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawText(text, padding, padding - metrics.ascent, paint)
        return bitmap
    }

    private fun render() {
        val oldCenter = floatArrayOf(width / 2f, height / 2f)
        matrix.mapPoints(oldCenter)
        bitmapSticker = createBitmap()
        val newCenter = floatArrayOf(width / 2f, height / 2f)
        matrix.mapPoints(newCenter)
        matrix.postTranslate(oldCenter[0] - newCenter[0], oldCenter[1] - newCenter[1])
    }

    companion object {
        private const val TEXT_SIZE_DP = 32f
    }
}
