package com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview

import android.view.MotionEvent

/**
 * Callbacks for a touch on an icon of a sticker in a StickerView, from down through move to up.
 */
interface StickerIconEvent {
    fun onActionDown(stickerView: StickerView?, event: MotionEvent?)

    fun onActionMove(stickerView: StickerView?, event: MotionEvent?)

    fun onActionUp(stickerView: StickerView?, event: MotionEvent?)
}
