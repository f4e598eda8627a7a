package com.jalvomex.slideshow.videoslideshowmaker.ui.components

import android.content.Context
import android.widget.EditText
import android.util.AttributeSet
import com.jalvomex.slideshow.videoslideshowmaker.utils.FontCache

/**
 * An EditText in the app's bold font.
 */
class EditTextBold : EditText {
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
        FontCache.getTypeface("UTM AvoBold.ttf", context)?.let { typeface = it }
    }
}
