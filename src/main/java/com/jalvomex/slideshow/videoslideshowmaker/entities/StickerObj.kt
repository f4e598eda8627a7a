/*
 * Ties a DrawableSticker to a time span from timeStart to timeEnd, with an added flag, a
 * stickerLine number and an integer PositionRect.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

import com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview.DrawableSticker

class StickerObj(
    var timeStart: Long,
    var timeEnd: Long,
    var drawableSticker: DrawableSticker,
    var isAdded: Boolean
) {
    var stickerLine = 0
    /**
     * The init block sets this to all zeros, and it stays that way until a caller assigns real
     * bounds.
     */
    var positionRect: PositionRect

    class PositionRect(var left: Int, var top: Int, var right: Int, var bottom: Int)
    class Position(var left: Float, var top: Float, var right: Float, var bottom: Float)

    init {
        positionRect = PositionRect(0, 0, 0, 0)
    }
}
