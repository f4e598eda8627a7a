/*
 * Applies the title entered in InputTitleDialog. It stores the text on the activity, builds a
 * TitleObject with a bundled font and a raw transition resource, and gives that object to the
 * renderer.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.activities

import android.graphics.Typeface
import android.view.View

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.TitleObject
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.InputTitleDialog

class SlideShowTitleCallback(
    private val activity: SlideShowActivity,
    private val dialog: InputTitleDialog
) : InputTitleDialog.Callback {

    override fun onClick(view: View) {
        activity.videoTitle = dialog.stringTitle
        val titleObject = TitleObject(
            activity.videoTitle,
            Typeface.createFromAsset(activity.assets, "fonts/SFURhythmRegular_0.TTF"),
            R.raw.fragment_title_transition_zoom
        )
        // queueEvent sets the renderer's title on the GL thread, and requestRender then draws a
        // frame that includes it.
        activity.glView.queueEvent(object : Runnable {
            override fun run() {
                activity.glView.render.videoTitle = titleObject
                activity.glView.requestRender()
            }
        })
        dialog.dismiss()
    }
}
