/*
 * Callback for deleting an item by id, changing its font or color, and button clicks.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments

import android.support.v7.widget.AppCompatButton

interface SubtitleFragmentListener {
    fun onDeletedSticker(stickerId: String)
    fun onChangeFont(stickerId: String, fontName: String)
    fun onChangeColor(stickerId: String, color: Int)
    fun onClickButton(view: AppCompatButton)
}
