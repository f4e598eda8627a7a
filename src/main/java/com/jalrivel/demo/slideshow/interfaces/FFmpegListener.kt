/*
 * Callback interface with three hooks that take no arguments: loaded, success and progress.
 */
package com.jalrivel.demo.slideshow.interfaces

interface FFmpegListener {
    fun onLoaded()

    fun onSuccess()

    fun onProgress()

}
