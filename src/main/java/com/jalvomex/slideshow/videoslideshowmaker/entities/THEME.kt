/*
 * Runtime-retained annotation that marks Int properties, such as ThemeObj.type, as holding one of
 * these theme codes.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

@Retention(AnnotationRetention.RUNTIME)
annotation class THEME {
    companion object {
        const val NONE = 1
        /**
         * The values don't follow declaration order (LOVE is 3 and SUMMER is 2), so refer to codes
         * by name, not position.
         */
        const val LOVE = 3
        const val SUMMER = 2
        const val WEDDING = 4
        const val SKY = 5
        const val BIRTHDAY = 6
        const val FRIEND = 7
        const val TRAVEL = 8
        const val VINTAGE = 9
    }
}
