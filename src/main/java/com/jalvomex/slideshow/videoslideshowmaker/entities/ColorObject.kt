package com.jalvomex.slideshow.videoslideshowmaker.entities

/**
 * One colour of the background palette; isAnimationOn marks the chosen one (drawn shrunk).
 */
class ColorObject(var color: Int) {
    var isAnimationOn: Boolean = false
}
