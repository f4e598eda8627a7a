/*
 * Mutable data class holding one clip-edit entry's two thumbnail ints, name, type and status flag.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

data class EditCLipObj(
    var thumb: Int,
    var thumbClick: Int,
    var name: String,
    var type: Int,
    var status: Boolean
)
