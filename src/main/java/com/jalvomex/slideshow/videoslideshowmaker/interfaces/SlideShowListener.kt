/*
 * Callback for playback events: play, pause and Int progress.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces

interface SlideShowListener {
    fun onPlay()
    fun onPause()
    fun onProgress(progress: Int)
}
