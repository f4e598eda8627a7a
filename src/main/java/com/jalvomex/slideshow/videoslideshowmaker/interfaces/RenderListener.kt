/*
 * Callback with a single no-argument method, onCreat.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces

interface RenderListener {
    fun onCreat()
}
