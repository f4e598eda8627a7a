package com.jalvomex.slideshow.videoslideshowmaker.ui.components

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.jalvomex.slideshow.videoslideshowmaker.utils.FontCache

/**
 * A TextView in one of the app's fonts; a missing font asset leaves the default typeface.
 */
open class FontTextView(context: Context, attrs: AttributeSet?, fontName: String) : AppCompatTextView(context, attrs) {
    init {
        FontCache.getTypeface(fontName, context)?.let { typeface = it }
    }
}
