/*
 * Supplies empty down and move handlers for sticker icon events, so subclasses implement only the
 * rest of StickerIconEvent.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview

import android.view.MotionEvent

abstract class EditTextEvent : StickerIconEvent {

    override fun onActionDown(stickerView: StickerView?, event: MotionEvent?) {
    }

    override fun onActionMove(stickerView: StickerView?, event: MotionEvent?) {
    }

}
