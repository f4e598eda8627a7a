/*
 * Callback for deleting a sticker by id, adding one with id and path, and button clicks.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments

import android.support.v7.widget.AppCompatButton

interface StickerFragmentListener {
    fun onDeletedSticker(stickerId: String)
    fun onAddSticker(stickerId: String, stickerPath: String)
    fun onClickButton(view: AppCompatButton)
}
