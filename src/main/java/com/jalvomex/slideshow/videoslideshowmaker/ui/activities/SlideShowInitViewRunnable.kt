/*
 * Fits the GL preview and the sticker overlay to the AppPreferences.ratio aspect inside
 * fr_slideshow. The frame's ratio is compared with the target: a frame that is not wider than the
 * target shortens the view's height, and a wider one narrows the view's width. Each change is
 * posted to its own view, so it runs after that view has a width to divide.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.activities

import android.widget.FrameLayout

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences

internal class SlideShowInitViewRunnable(
    private val activity: SlideShowActivity
) : Runnable {

    override fun run() {
        // Both sides come from layoutParams, not measured size, so they hold whatever the layout
        // set for fr_slideshow.
        val widthFrame = activity.findViewById<FrameLayout>(R.id.fr_slideshow).layoutParams.width
        val heightFrame = activity.findViewById<FrameLayout>(R.id.fr_slideshow).layoutParams.height
        val ratioFrame = widthFrame.toFloat() / heightFrame

        activity.glView.post(object : Runnable {
            override fun run() {
                // Ratios are width over height. For a 1080x1080 frame (1.0) against 16/9 (1.78),
                // the height becomes 1080 / 1.78 = 607. For a 2000x1000 frame (2.0), the width
                // becomes 1000 * 1.78 = 1777.
                if (ratioFrame <= AppPreferences.ratio) {
                    activity.glView.layoutParams.height = (activity.glView.width / AppPreferences.ratio).toInt()
                } else if (ratioFrame > AppPreferences.ratio) {
                    activity.glView.layoutParams.width =
                        (heightFrame * AppPreferences.ratio).toInt()
                }
                activity.glView.requestLayout()
            }
        })

        activity.stickerView!!.post(object : Runnable {
            override fun run() {
                // Uses the same rule as the GL view, so the overlay covers exactly the same area.
                if (ratioFrame <= AppPreferences.ratio) {
                    activity.stickerView!!.layoutParams.height =
                        (activity.stickerView!!.width / AppPreferences.ratio).toInt()
                } else if (ratioFrame > AppPreferences.ratio) {
                    activity.stickerView!!.layoutParams.width =
                        (heightFrame * AppPreferences.ratio).toInt()
                }
                activity.stickerView!!.requestLayout()
            }
        })
    }
}
