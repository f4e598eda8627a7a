/*
 * Data class pairing an ImageSlideObj with an Int index; both fields are mutable.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

data class ImageSlideBackup(
    var index: Int,
    var imageSlide: ImageSlideObj
)
