/*
 * Mutable data class pairing a thumbnail int and name with a type marked by the @EDIT annotation.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

data class EditToolObj(
    var thumb: Int,
    var name: String,
    @EDIT
    var type: Int
)
