/*
 * Data class holding a theme's thumb, name, THEME-coded type and status flag; equality compares
 * all four.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

data class ThemeObj(var thumb: String, var name: String, @THEME var type: Int, var status: Boolean)
