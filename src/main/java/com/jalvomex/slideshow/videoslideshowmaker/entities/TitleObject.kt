/*
 * Data class pairing title text with a Typeface and an Int transition; equality compares all
 * three.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

import android.graphics.Typeface

data class TitleObject(
    var title: String,
    var typeface: Typeface,
    var transition: Int,
)
