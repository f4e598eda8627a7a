/*
 * Mutable data class for one filter option: preview path, nullable thumbnail, fragment int, name,
 * type and status.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

data class FilterObj(
    var pathPreview: String,
    var thumb: String?,
    var resFragment: Int,
    var name: String,
    var type: Int,
    var status: Boolean
)
