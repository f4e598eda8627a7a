package com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview

import android.graphics.Bitmap

/**
 * A sticker showing a picture, e.g. one of the asset stickers.
 */
class DrawableSticker(stickerId: String, override val bitmapSticker: Bitmap) : Sticker(stickerId)
