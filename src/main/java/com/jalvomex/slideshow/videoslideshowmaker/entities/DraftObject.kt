/*
 * Bundles a saved draft's images, paths, title, theme, optional audio, thumbnail path and
 * timeDraft.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

class DraftObject(
    var listImage: ArrayList<ImageSlideObj>, var listPath: ArrayList<String>,
    var videoTitle: String, var videoTheme: Int,
    var audio: AudioObject?, var pathThumb: String, var timeDraft: Long
)
