/*
 * Asks the user to rate the app. Both buttons dismiss the dialog and then pass the choice to the
 * Callback that the constructor requires. The logo's height is recomputed after layout so the
 * image keeps the drawable's proportions.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils
import kotlinx.android.synthetic.main.dialog_rate_app.*

class RateAppDialog(context: Context, private var callback: Callback) : BaseDialog(context) {

    override fun declareUI() {
    }

    override fun initWindow() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun initUI() {
        // Resize the logo height to keep the drawable's aspect ratio
        img_logo.post {
            // post defers this block until the view is attached and laid out, so its layout params
            // and drawable are in place.
            val bitmap = Utils.drawableToBitmap(img_logo.drawable)
            val layoutParams = img_logo.layoutParams
            // Multiplying before the integer division keeps precision. For example, a 600 px width
            // with a 400x200 bitmap gives a height of 300 px.
            layoutParams.height = layoutParams.width * bitmap.height / bitmap.width
            img_logo.layoutParams = layoutParams
            img_logo.requestLayout()
        }
    }

    override fun initAction() {
        tv_rate.setOnClickListener {
            // The dialog is closed before the callback runs, whatever the callback then does.
            dismiss()
            callback.onRate()
        }

        tv_cancel.setOnClickListener {
            dismiss()
            callback.onCancel()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_rate_app
    }

    interface Callback {
        fun onRate()

        fun onCancel()
    }
}
