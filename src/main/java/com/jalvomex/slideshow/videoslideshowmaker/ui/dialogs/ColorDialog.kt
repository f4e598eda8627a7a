/*
 * Shows a color picker dialog whose tv_next button hands the tapped view and the picker's current
 * color to a listener set through setListener. The window is made transparent and title-less
 * before the layout loads. The listener must be in place before the button is tapped, since it is
 * dereferenced with !!.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.colordialog.ColorPickerView

class ColorDialog(context: Context) : BaseDialog(context) {

    private var listener: ColorDialogListener? = null

    fun getListener(): ColorDialogListener? {
        return listener
    }

    fun setListener(listener: ColorDialogListener?) {
        this.listener = listener
    }

    override fun initWindow() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_pick_color
    }

    override fun initUI() {
    }

    override fun declareUI() {
        findViewById<TextViewBold>(R.id.tv_next).setOnClickListener {
            listener!!.onChooseColor(
                it,
                findViewById<ColorPickerView>(R.id.color_picker_view).getColor()
            )
        }
    }

    override fun initAction() {
    }

    interface ColorDialogListener {
        fun onChooseColor(view: View, color: Int)
    }
}
