/*
 * Shows a borderless, title-less dialog with a logo and two text buttons, draft and discard, built
 * through the BaseDialog setup order. After layout, the logo's height is rescaled from its
 * drawable's proportions. Both buttons pass the tapped view to one shared callback, so the
 * receiver tells them apart by the view.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.ImageView
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils

class BackDialog(context: Context) : BaseDialog(context) {

    /**
     * Must be assigned before either button is tapped, because reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: Callback

    override fun initWindow() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_back
    }

    override fun initUI() {
        // Keep the logo's aspect ratio once its width is known
        findViewById<ImageView>(R.id.img_logo).post {
            val bitmap: Bitmap = Utils.drawableToBitmap(findViewById<ImageView>(R.id.img_logo).drawable)
            val params = findViewById<ImageView>(R.id.img_logo).layoutParams
            // Multiplies before dividing so integer math keeps precision: a width of 300 with a
            // 200×100 bitmap gives 300*100/200 = 150.
            params.height = params.width * bitmap.height / bitmap.width
            findViewById<ImageView>(R.id.img_logo).layoutParams = params
            findViewById<ImageView>(R.id.img_logo).requestLayout()
        }
    }

    override fun declareUI() {
    }

    override fun initAction() {
        findViewById<TextViewBold>(R.id.tv_draft).setOnClickListener {
            callback.onClick(it)
        }
        findViewById<TextViewBold>(R.id.tv_discard).setOnClickListener {
            callback.onClick(it)
        }
    }

    interface Callback {
        fun onClick(view: View)
    }
}
