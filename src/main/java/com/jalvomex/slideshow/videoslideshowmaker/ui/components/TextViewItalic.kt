package com.jalvomex.slideshow.videoslideshowmaker.ui.components

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.jalvomex.slideshow.videoslideshowmaker.utils.FontCache

/**
 * A TextView in the app's italic font.
 */
class TextViewItalic : AppCompatTextView {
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
        FontCache.getTypeface("UTM AvoItalic_0.ttf", context)?.let { typeface = it }
    }
}
