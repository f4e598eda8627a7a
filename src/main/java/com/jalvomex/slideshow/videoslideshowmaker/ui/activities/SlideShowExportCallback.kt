/*
 * Starts a video export once the export dialog confirms. It reads the chosen resolution, stops the
 * preview, hands subtitles and stickers to the GL view and trims the audio range to the
 * slideshow's length. It then runs GenerateVideoTask on the thread pool. A listener relays
 * progress and the result to an ExportingDialog on the UI thread. When that dialog is dismissed,
 * the path captured by onSuccess goes to showDialogExportDone, and the export dialog itself is
 * closed last.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.activities

import android.content.DialogInterface
import android.os.AsyncTask
import android.support.v7.widget.AppCompatRadioButton
import android.widget.ImageView

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.ListenerGenerateVideo
import com.jalvomex.slideshow.videoslideshowmaker.tasks.GenerateVideoTask
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.ExportDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.ExportingDialog
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils

import com.znitenda.A

class SlideShowExportCallback(
    private val activity: SlideShowActivity,
    private val dialog: ExportDialog
) : ExportDialog.CallBack {

    override fun onSaveVideo() {
        activity.glView.pauseSlideShow()
        activity.glView.resetVideo()
        val quality: Int
        // quality is the output height. rb_480 is checked first, then rb_720, and 1080 is used
        // when neither is checked.
        if (dialog.findViewById<AppCompatRadioButton>(R.id.rb_480).isChecked)
            quality = 480
        else {
            if (dialog.findViewById<AppCompatRadioButton>(R.id.rb_720).isChecked)
                quality = 720
            else {
                quality = 1080
            }
        }
        // Width keeps the Constants.Value width-to-height proportion at the chosen height.
        // Multiplying before dividing keeps integer truncation to the final step; for example,
        // with a pair of 1280 and 720, quality 480 gives 614400 / 720 = 853.
        val width = Constants.Value.WIDTH * quality / Constants.Value.HEIGHT
        activity.glView.resetVideo()
        activity.glView.running = false
        // listSubtitle and listSticker must be non-null by now, or the !! throws before the
        // exporting dialog appears.
        activity.glView.addSubTitleList(activity.listSubtitle!!)
        activity.glView.addStickerList(activity.listSticker!!)
        activity.findViewById<ImageView>(R.id.img_play).setImageResource(R.drawable.ic_play)
        activity.isExport = true

        // onSuccess stores the path here for the dismiss listener to read; it stays empty if the
        // task fails.
        var out = ""
        activity.exportingDialog = ExportingDialog(activity)
        activity.exportingDialog!!.show()
        if (activity.audioObject != null) {
            // Audio longer than the slideshow is cut to it, with the total time scaled by 1000 to
            // the audio's units. For example, a 20000-long range against a total of 12 becomes
            // timeStart + 12000.
            if ((activity.audioObject!!.timeEnd - activity.audioObject!!.timeStart).toFloat() > Utils.getTotalTimeVideo(activity.arrImages) * 1000) {
                activity.audioObject!!.timeEnd =
                    (activity.audioObject!!.timeStart + Utils.getTotalTimeVideo(activity.arrImages) * 1000).toLong()
            }
        }
        val listenerGenerateVideo = object : ListenerGenerateVideo {
            override fun onProgress(progress: Int) {
                activity.runOnUiThread {
                    activity.exportingDialog!!.updatePercent(
                        progress
                    )
                }
            }

            // Both outcomes can come from the task or ffmpeg threads, so the dialog is stopped on
            // the UI thread.
            override fun onFail() {
                activity.runOnUiThread { activity.exportingDialog!!.stopFailure() }
            }

            override fun onSuccess(path: String) {
                out = path
                activity.runOnUiThread { activity.exportingDialog!!.stopSuccess() }
            }
        }

        // The int array carries width first, then quality.
        GenerateVideoTask(
            activity.baseContext,
            activity.arrImages,
            activity.glView.render,
            listenerGenerateVideo,
            activity.audioObject
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intArrayOf(width, quality))
        // The listener runs on any dismissal, including after a failure, so showDialogExportDone
        // can receive the empty out.
        activity.exportingDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                activity.showDialogExportDone(out)
                A.f(activity)
            }
        })
        dialog.dismiss()
    }

    /**
     * Does nothing.
     */
    override fun onChooseAdsOption() {
    }
}
