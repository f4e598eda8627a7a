/*
 * Names the per-clip edit actions by codes 0 to 4, used as plain integer constants.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

annotation class EDITCLIP {
    companion object {
        const val DURATION = 0
        const val ROTATE = 1
        const val FLIP_V = 2
        const val FLIP_H = 3
        const val BACKGROUND = 4
    }
}
