/*
 * Holds a subtitle's text and its TextSticker, with a timeStart to timeEnd span, an added flag, a
 * subLine number and an integer PositionRect.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

import com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview.TextSticker

class SubTitleObj (
    var text: String,
    var timeStart: Long,
    var timeEnd: Long,
    var textSticker: TextSticker,
    var isAdded: Boolean
    ) {
    var subLine = 0
    /**
     * Starts as all zeros from init; the nested Position class holds the same four edges as
     * Floats.
     */
    var positionRect: PositionRect

    class PositionRect(var left: Int, var top: Int, var right: Int, var bottom: Int)
    class Position(var left: Float, var top: Float, var right: Float, var bottom: Float)

    init {
        positionRect = PositionRect(0, 0, 0, 0)
    }
}
