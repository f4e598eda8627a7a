/*
 * Confirms the removal of a video. Remove dismisses the dialog and calls the Callback, while
 * cancel only dismisses it without notifying anyone. The logo height is rescaled after layout to
 * match the drawable's aspect ratio.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils
import kotlinx.android.synthetic.main.dialog_remove_video.*

class RemoveVideoDialog(context: Context, private var callback: Callback):BaseDialog(context) {

    override fun declareUI() {
    }

    override fun initWindow() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun initUI() {
        // Resize the logo height to keep the drawable's aspect ratio
        img_logo.post {
            val bitmap = Utils.drawableToBitmap(img_logo.drawable)
            val layoutParams = img_logo.layoutParams
            // Uses integer math with the multiplication done first. For example, a width of 500
            // and a 300x150 bitmap give a height of 250.
            layoutParams.height = layoutParams.width*bitmap.height/bitmap.width
            img_logo.layoutParams = layoutParams
            img_logo.requestLayout()
        }
    }

    override fun initAction() {
        tv_remove.setOnClickListener {
            // Closing the dialog before calling onRemove means this dialog is gone by the time the
            // removal is handled.
            dismiss()
            callback.onRemove()
        }

        tv_cancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_remove_video
    }

    interface Callback {
        fun onRemove()
    }
}
