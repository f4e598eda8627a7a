/*
 * Pairs two Int values for a sticker thumbnail: one for its normal image and one for its selected
 * image.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

class StickerThumbObj(var imageThumb: Int, var imageThumbSelected: Int)
