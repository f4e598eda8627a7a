/*
 * Receives an Int progress value; GenerateVideoTask implements it to republish rendering progress.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces

interface ProcessingListener {
    fun progressVideo(progress:Int)
}
