/*
 * Shows a dialog where the user types a subtitle of at most 20 characters, in a font taken from
 * FontCache. A text watcher cuts longer input back to 20 characters and shows a toast. The next
 * button passes the clicked view to the caller's Callback, and the caller reads the text through
 * getStringFromEditText. Cancel only dismiss the dialog. setStringToEditText lets the caller
 * prefill the field and moves the cursor to the end.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Toast

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.utils.FontCache
import kotlinx.android.synthetic.main.dialog_input_subtitle_video.*

class InputSubtitleDialog(context: Context, isAddSub: Boolean) : BaseDialog(context) {

    var callback: Callback? = null

    var isAddSub = false

    init {
        this.isAddSub = isAddSub
    }

    override fun declareUI() {
    }

    override fun initWindow() {
        // On Android, window features must be requested before the content view is set, so this
        // hook has to run before the layout is applied. The transparent background lets the
        // layout's own shape show.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun initUI() {
        tv_title.text = context.getString(R.string.subtitle)
        edt_title_video.typeface = FontCache.getTypeface("UTM AvoBold.ttf", context)
    }

    override fun initAction() {

        edt_title_video.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Setting the trimmed text fires this watcher again, but the length is then
                // exactly 20, so the trim runs only once. For example, pasting 25 characters keeps
                // the first 20, with the cursor at the end.
                if (s!!.length > 20){
                    edt_title_video.setText(s.subSequence(0,20))
                    edt_title_video.setSelection(20)
                    Toast.makeText(context,R.string.subtitle_max_20_characters,Toast.LENGTH_SHORT).show()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        tv_next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                callback!!.onClick(v!!)
            }
        })

        tv_cancel.setOnClickListener {
            dismiss()
        }

    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_input_subtitle_video
    }

    interface Callback {
        fun onClick(view: View)
    }

    fun getStringFromEditText(): String {
        return if (edt_title_video.text.length == 0) "" else edt_title_video.text.toString()
    }

    fun setStringToEditText(text: String) {
        // If the synthetic view lookup finds no view, such as before the layout is set, it only
        // logs an error. Otherwise it sets the text and places the cursor after it.
        if (edt_title_video == null) {
            Log.e("DIALOG_UI", "setStringToEditText null")
        } else {
            edt_title_video.setText(text)
            edt_title_video.setSelection(edt_title_video.text.length)
        }
    }

}
