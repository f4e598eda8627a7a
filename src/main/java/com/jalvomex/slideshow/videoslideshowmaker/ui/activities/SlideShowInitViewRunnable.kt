package com.jalvomex.slideshow.videoslideshowmaker.ui.activities

import android.widget.FrameLayout

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences

import kotlin.jvm.internal.Ref

internal class SlideShowInitViewRunnable(
    private val activity: SlideShowActivity,
    private val widthFrame: Ref.IntRef,
    private val heightFrame: Ref.IntRef,
    private val ratioFrame: Ref.FloatRef
) : Runnable {

    override fun run() {
        // Both sides come from layoutParams, not measured size, so they hold whatever the layout
        // set for fr_slideshow; the refs carry them back to the caller.
        widthFrame.element = activity.findViewById<FrameLayout>(R.id.fr_slideshow).layoutParams.width
        heightFrame.element = activity.findViewById<FrameLayout>(R.id.fr_slideshow).layoutParams.height
        // Frame aspect as width over height, e.g. 1080 x 1920 gives 0.5625.
        ratioFrame.element = widthFrame.element.toFloat() / heightFrame.element

        // Posted so glView.width is read after the view has been laid out.
        activity.glView.post(object : Runnable {
            override fun run() {
                // Frame no wider than the target ratio: keep the view's width and derive the
                // height, e.g. width 1080 at ratio 1.0 gives height 1080. Otherwise keep the frame
                // height and derive the width.
                if (ratioFrame.element <= AppPreferences.ratio) {
                    activity.glView.layoutParams.height = (activity.glView.width / AppPreferences.ratio).toInt()
                } else if (ratioFrame.element > AppPreferences.ratio) {
                    activity.glView.layoutParams.width =
                        (heightFrame.element * AppPreferences.ratio).toInt()
                }
                activity.glView.requestLayout()
            }
        })

        // Same fit as glView, so the sticker layer lines up with the video surface.
        activity.stickerView!!.post(object : Runnable {
            override fun run() {
                if (ratioFrame.element <= AppPreferences.ratio) {
                    activity.stickerView!!.layoutParams.height =
                        (activity.stickerView!!.width / AppPreferences.ratio).toInt()
                } else if (ratioFrame.element > AppPreferences.ratio) {
                    activity.stickerView!!.layoutParams.width =
                        (heightFrame.element * AppPreferences.ratio).toInt()
                }
                activity.stickerView!!.requestLayout()
            }
        })
    }
}
