package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.support.v4.app.Fragment
import android.view.View

/**
 * The support library 28 Fragment has no requireView(): the fragment's view, which must exist.
 */
fun Fragment.requireView(): View =
    view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
