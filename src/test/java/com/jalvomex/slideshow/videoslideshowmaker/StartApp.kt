package com.jalvomex.slideshow.videoslideshowmaker

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test

/**
 * The start command (README), not part of the test run: launches MainActivity from the manifest,
 * grants the storage permission as the user would when asked, lets the app settle and prints
 * what the screen shows.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        val activity = startApp()
        println("Screen: ${activity.javaClass.simpleName}")
        print(activity.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        if (id.isNotEmpty() || text.isNotEmpty()) println("$indent${view.javaClass.simpleName} $id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
