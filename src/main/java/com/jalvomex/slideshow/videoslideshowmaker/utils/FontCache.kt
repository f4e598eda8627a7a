/*
 * Keeps typefaces loaded from the assets fonts folder by file name, so each font is read from
 * assets once. A failed load returns null and stores nothing, so the next call for that name tries
 * again.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.content.Context
import android.graphics.Typeface

object FontCache {
    private val fontCache = HashMap<String, Typeface>()

    fun getTypeface(fontName: String, context: Context): Typeface? {
        var typeface = fontCache[fontName]
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.assets, "fonts/$fontName")
            } catch (e: Exception) {
                return null
            }
            fontCache[fontName] = typeface
        }
        return typeface
    }
}
