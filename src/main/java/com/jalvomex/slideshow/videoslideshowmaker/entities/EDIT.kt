/*
 * Names the editing tools by integer codes 11 to 19, kept in a companion so callers use them as
 * constants.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

annotation class EDIT {
    companion object {
        const val CLIP = 11
        const val SUBTITLE = 12
        const val ADJUST = 13
        const val FILTER = 14
        const val OVERLAY = 15
        const val EFFECT = 16
        const val STICKER = 17
        const val TRANSITION = 18
        const val TITLE = 19
    }
}
