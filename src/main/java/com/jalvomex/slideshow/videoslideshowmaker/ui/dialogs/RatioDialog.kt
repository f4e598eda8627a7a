/*
 * Lets the user choose the video aspect ratio from 1:1, 4:3 and 16:9, writing each pick straight
 * to AppPreferences. initUI checks the button that matches the stored ratio. Each click handler
 * unchecks the other two buttons so that only one stays selected. OK dismisses the dialog and
 * tells the CallBack that the ratio is saved.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import kotlinx.android.synthetic.main.dialog_chose_ratio.*

class RatioDialog(context: Context) : BaseDialog(context) {

    var callBack: CallBack? = null

    override fun declareUI() {
    }

    override fun initWindow() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun initUI() {
        val ratio = AppPreferences.ratio!!
        // Exact float equality works because the click handlers store these same expressions, for
        // example 16f / 9 is about 1.7778. A stored value that matches none of the three leaves
        // every button unchecked.
        if (ratio == 16f / 9) {
            rb_169.isChecked = true
        } else if (ratio == 4f / 3) {
            rb_43.isChecked = true
        } else if (ratio == 1f) {
            rb_11.isChecked = true
        }
    }

    override fun initAction() {
        rb_11.setOnClickListener {
            AppPreferences.ratio = 1f
            rb_43.isChecked = false
            rb_169.isChecked = false
        }

        rb_43.setOnClickListener {
            AppPreferences.ratio = 4f / 3
            rb_11.isChecked = false
            rb_169.isChecked = false
        }

        rb_169.setOnClickListener {
            AppPreferences.ratio = 16f / 9
            rb_11.isChecked = false
            rb_43.isChecked = false
        }

        // The clicks have already saved the ratio, so OK only closes the dialog and notifies the
        // caller.
        tv_ok.setOnClickListener {
            dismiss()
            callBack!!.onSaveRatio()

        }
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_chose_ratio
    }

    interface CallBack {
        fun onSaveRatio()
    }
}
