/*
 * Shows the finished-export dialog with share and watch buttons. Both pass the tapped view to one
 * callback, which tells them apart by the view. The callback must be set before a tap, because it
 * is dereferenced with !!.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold

class ExportDoneDialog(context: Context) : BaseDialog(context) {

    interface Callback {
        fun onClick(view: View)
    }

    var callback: Callback? = null

    override fun initWindow() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_export_done
    }

    override fun initUI() {
    }

    override fun declareUI() {
    }

    override fun initAction() {
        findViewById<TextViewBold>(R.id.tv_share).setOnClickListener {
            callback!!.onClick(it)
        }
        findViewById<TextViewBold>(R.id.tv_watch).setOnClickListener {
            callback!!.onClick(it)
        }
    }
}
