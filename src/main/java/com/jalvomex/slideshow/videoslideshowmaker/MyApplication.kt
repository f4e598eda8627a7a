/*
 * Initializes AppPreferences with the application context when the process starts, before any
 * activity uses it.
 */
package com.jalvomex.slideshow.videoslideshowmaker

import android.app.Application

import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppPreferences.init(this)
    }
}
