package com.jalvomex.slideshow.videoslideshowmaker.ui.components

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import com.jalvomex.slideshow.videoslideshowmaker.utils.FontCache

/**
 * An EditText in the app's bold font; a missing font asset leaves the default typeface.
 */
class EditTextBold @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    init {
        FontCache.getTypeface("UTM AvoBold.ttf", context)?.let { typeface = it }
    }
}
