/*
 * Callback that reports progress as an Int, success with a slide list and two bitmap lists, or
 * failure.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces

import android.graphics.Bitmap

import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj

import java.util.ArrayList

interface LoadBitmapListener {
    fun onProgress(progress: Int)
    fun onSuccess(arrImageSlide: ArrayList<ImageSlideObj>, arr: ArrayList<Bitmap>, blurs:ArrayList<Bitmap>)
    fun onFail()
}
