/*
 * Fixes the setup order for the app's dialogs, run once from onCreate: window features, then the
 * layout, then view setup and listeners.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle

abstract class BaseDialog constructor(context: Context) : Dialog(context) {
    abstract fun initWindow()

    abstract fun getLayoutID() : Int

    abstract fun initUI()

    abstract fun declareUI()

    abstract fun initAction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView because Android only accepts window feature requests before
        // content is added.
        initWindow()
        setContentView(getLayoutID())
        initUI()
        declareUI()
        initAction()
    }
}
