/*
 * Callback taking an Int edit type restricted by the EDIT annotation.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments

import com.jalvomex.slideshow.videoslideshowmaker.entities.EDIT

interface EditFragmentListener {
    fun onClickEdit(@EDIT type: Int)
}
