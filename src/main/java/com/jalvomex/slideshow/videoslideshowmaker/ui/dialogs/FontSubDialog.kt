/*
 * Shows a font picker in which the list from InitData.initFont() fills listFont and a FontAdapter
 * renders it in a two-column grid. tv_next is relabelled with the choose string and sends the
 * tapped view and the font name at the adapter's checkIndex to the listener. The list is filled in
 * initWindow, which BaseDialog runs before initUI, so the adapter receives it already populated.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.FontAdapter
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold
import com.jalvomex.slideshow.videoslideshowmaker.utils.InitData

class FontSubDialog(
    context: Context,
    stickerId: String
) : BaseDialog(context) {

    private var listener: FontDialogListener? = null
    var listFont: ArrayList<String> = ArrayList()

    fun getListener(): FontDialogListener? {
        return listener
    }

    fun setListener(listener: FontDialogListener?) {
        this.listener = listener
    }

    override fun initWindow() {
        listFont.addAll(InitData.initFont())
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_pick_font
    }

    private var adapter: FontAdapter? = null
    override fun initUI() {
        findViewById<TextViewBold>(R.id.tv_next).text = context.getString(R.string.choose)
        findViewById<RecyclerView>(R.id.rv_font).setHasFixedSize(true)
        // Vertical scrolling is turned off, so the grid does not scroll by itself; 10 fonts lay
        // out as 5 rows of 2.
        findViewById<RecyclerView>(R.id.rv_font).layoutManager = object : GridLayoutManager(context, 2){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapter = FontAdapter(context, listFont)
        findViewById<RecyclerView>(R.id.rv_font).adapter = adapter
    }

    override fun declareUI() {
    }

    override fun initAction() {
        findViewById<TextViewBold>(R.id.tv_next).setOnClickListener {
            // checkIndex indexes listFont directly, so a value of 3 sends listFont[3]. The
            // listener and the adapter must both be non-null here, as each is dereferenced with
            // !!.
            listener!!.onClickChooseFont(it, listFont[adapter!!.checkIndex])
        }
    }

    interface FontDialogListener {
        fun onClickChooseFont(view: View, fontName: String)
    }
}
