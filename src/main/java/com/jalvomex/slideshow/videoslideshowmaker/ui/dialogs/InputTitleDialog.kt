/*
 * Shows a dialog for editing a video title, prefilled with the text passed in and limited to 15
 * characters. Longer input is cut back to 15 characters with a toast. Pressing next copies the
 * field into stringTitle before calling the Callback, so the caller reads the edited title from
 * that property.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Toast

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.utils.FontCache
import kotlinx.android.synthetic.main.dialog_input_title_video.*

class InputTitleDialog(context: Context, stringTitle: String) : BaseDialog(context) {

    // Starts as the constructor text and is overwritten on each next click.
    var stringTitle: String

    var callback: Callback? = null

    init {
        this.stringTitle = stringTitle
    }

    override fun declareUI() {

    }

    override fun initWindow() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun initUI() {
        edt_title_video.setText(stringTitle)
        edt_title_video.typeface = FontCache.getTypeface("UTM AvoBold.ttf", context)
        // Puts the cursor after the prefilled text so that typing appends to it.
        edt_title_video.setSelection(edt_title_video.text.length)
    }

    override fun initAction() {
        edt_title_video.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 15) {
                    // When this setText fires the watcher again, it sees exactly 15 characters and
                    // does nothing, so the trim happens once. For example, 18 typed characters
                    // become the first 15.
                    edt_title_video.setText(s.subSequence(0, 15))
                    edt_title_video.setSelection(15)
                    Toast.makeText(
                        context,
                        "Tiêu đề tối đa 15 ký tự!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        tv_next.setOnClickListener {
            // Updated before the callback so that the listener sees the latest text.
            stringTitle = edt_title_video.text.toString()
            callback!!.onClick(it)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_input_title_video
    }

    interface Callback {
        fun onClick(view: View)
    }
}
