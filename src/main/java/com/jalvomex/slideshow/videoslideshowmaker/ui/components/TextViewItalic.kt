package com.jalvomex.slideshow.videoslideshowmaker.ui.components

import android.content.Context
import android.util.AttributeSet

/**
 * A TextView in the app's italic font.
 */
class TextViewItalic @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FontTextView(context, attrs, "UTM AvoItalic_0.ttf")
