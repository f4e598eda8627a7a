/*
 * Reports a generated video's output path, progress as an Int, or failure; used by
 * GenerateVideoTask.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments

interface ListenerGenerateVideo {
    fun onSuccess(path: String)
    fun onProgress(progress: Int)
    fun onFail()
}
