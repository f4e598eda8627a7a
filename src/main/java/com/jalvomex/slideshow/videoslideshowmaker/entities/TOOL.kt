/*
 * Runtime-retained annotation that marks Int properties, such as ToolObj.type, as holding one of
 * four tool codes, 0 through 3.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

@Retention(AnnotationRetention.RUNTIME)
annotation class TOOL {
    companion object {
        const val THEME = 0
        const val MUSIC = 1
        const val EDIT = 2
        const val SETTING = 3
    }
}
