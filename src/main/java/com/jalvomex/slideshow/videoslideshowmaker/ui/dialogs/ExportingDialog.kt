/*
 * Shows a non-cancellable progress dialog around an AnimatedCircleLoadingView, which starts in
 * determinate mode as soon as the dialog is created. The caller drives it through updatePercent
 * and then stopSuccess or stopFailure, and the view's animation listener closes the dialog when
 * the end animation finishes. Every control method looks the view up again, so it works only after
 * onCreate has set the layout.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.Window
import android.widget.Toast
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView
import com.jalvomex.slideshow.videoslideshowmaker.R

class ExportingDialog(context: Context) : BaseDialog(context) {

    override fun initWindow() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_exporting
    }

    override fun initUI() {
        findViewById<AnimatedCircleLoadingView>(R.id.circle_loading_view).startDeterminate()
        // The dialog closes itself once the finish animation ends, after success or failure.
        findViewById<AnimatedCircleLoadingView>(R.id.circle_loading_view).setAnimationListener {
            dismiss()
        }

        setCanceledOnTouchOutside(false)
        // With both cancel paths off, neither an outside tap nor the back key dismisses the
        // dialog.
        setCancelable(false)
        // Back key (code 4) only shows a hint while the export is running
        setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Checking ACTION_UP shows one toast per press instead of one on down and another
                // on up.
                if (keyEvent!!.action == KeyEvent.ACTION_UP) {
                    Toast.makeText(context, R.string.the_export_running, Toast.LENGTH_SHORT).show()
                }
                // Returning false leaves the event unconsumed, and the dialog still stays open
                // because it is not cancelable.
                return@OnKeyListener false
            }
            false
        })
    }

    override fun declareUI() {
    }

    override fun initAction() {
    }

    fun updatePercent(percent: Int) {
        findViewById<AnimatedCircleLoadingView>(R.id.circle_loading_view).setPercent(percent)
    }

    fun stopSuccess() {
        findViewById<AnimatedCircleLoadingView>(R.id.circle_loading_view).stopOk()
    }

    fun stopFailure() {
        findViewById<AnimatedCircleLoadingView>(R.id.circle_loading_view).stopFailure()
    }

    fun resetLoading() {
        findViewById<AnimatedCircleLoadingView>(R.id.circle_loading_view).resetLoading()
    }
}
