/*
 * Mirrors slideshow playback events onto the activity's controls, always on the UI thread. onPlay
 * puts the play icon back and re-enables touch on the seek bar, first clearing the apply and
 * seek-time state when certain fragments are visible. onProgress moves the seek bar and keeps the
 * music time in step. onPause does nothing.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.activities

import android.widget.ImageView

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.SlideShowListener
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.CustomSeekBarVideo
import com.jalvomex.slideshow.videoslideshowmaker.utils.VideoUtils

class SlideShowListenerImpl(
    private val activity: SlideShowActivity
) : SlideShowListener {

    override fun onPlay() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                // The transition and filter branches return after the same icon and seek-bar reset
                // that the end of the method does. The edit-clip branch falls through to that
                // reset, so every path ends the same way.
                if (activity.transitionFragment != null && activity.transitionFragment!!.isVisible()) {
                    activity.showApplyAndHiddenSeekBarTime(null, null)
                    activity.findViewById<ImageView>(R.id.img_play).setImageResource(R.drawable.ic_play)
                    activity.findViewById<CustomSeekBarVideo>(R.id.seek_custom).isTouch = true
                    return
                }
                if (activity.filterFragment != null && activity.filterFragment!!.isVisible()) {
                    activity.showApplyAndHiddenSeekBarTime(null, null)
                    activity.findViewById<ImageView>(R.id.img_play).setImageResource(R.drawable.ic_play)
                    activity.findViewById<CustomSeekBarVideo>(R.id.seek_custom).isTouch = true
                    return
                }
                if (activity.editClipFragment != null && activity.editClipFragment!!.isVisible()) {
                    activity.showApplyAndHiddenSeekBarTime(null, null)
                }
                activity.findViewById<ImageView>(R.id.img_play).setImageResource(R.drawable.ic_play)
                activity.findViewById<CustomSeekBarVideo>(R.id.seek_custom).isTouch = true
            }
        })
    }

    override fun onPause() {}

    override fun onProgress(progress: Int) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                // progress is counted in frames, and currentTimeMusic is in milliseconds.
                // Multiplying by 1000 as a Long before dividing keeps precision; for example, at
                // 30 frames per second, frame 90 gives 3000.
                activity.findViewById<CustomSeekBarVideo>(R.id.seek_custom).progress = progress.toLong()
                // The music resumes where the timeline stands, as it plays and rewinds.
                activity.glView.currentTimeMusic = progress * 1000L / VideoUtils.FRAMES_PER_SECOND
            }
        })
    }
}
