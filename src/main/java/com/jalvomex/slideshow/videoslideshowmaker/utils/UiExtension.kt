/*
 * Builds an explicit Intent for an activity class given as a reified type parameter, runs the
 * caller's init block on it, and then starts it from the receiving Context or Activity.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

object UiExtension {
    private inline fun <reified T : Any> Activity.launchActivity(
        requestCode: Int = -1,
        options: Bundle? = null,
        noinline init: Intent.() -> Unit = {}
    ) {
        val intent = newIntent<T>(this)
        intent.init()
        startActivityForResult(intent, requestCode, options)
    }

    inline fun <reified T : Any> Context.startActivity(
        options: Bundle? = null,
        noinline init: Intent.() -> Unit = {}
    ) {
        val intent = newIntent<T>(this)
        intent.init()
        startActivity(intent, options)
    }

    @PublishedApi
    internal inline fun <reified T : Any> newIntent(context: Context): Intent =
        Intent(context, T::class.java)
}
