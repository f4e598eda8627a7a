package com.jalvomex.slideshow.videoslideshowmaker.ui.components

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.jalvomex.slideshow.videoslideshowmaker.utils.FontCache

/**
 * A TextView in the app's regular font.
 */
class TextViewNormal : AppCompatTextView {
    constructor(context: Context) : super(context) {
        applyFont()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyFont()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyFont()
    }

    /**
     * A missing font asset leaves the default typeface.
     */
    private fun applyFont() {
        FontCache.getTypeface("UTM Avo.ttf", context)?.let { typeface = it }
    }
}
