/*
 * Shows a list of font asset paths as radio buttons, each drawn in its own typeface, and keeps
 * exactly one selected index in checkIndex. A click stores that row's position and rebinds every
 * row, so the old row's button clears and only the new one stays checked.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvomex.slideshow.videoslideshowmaker.R
import kotlinx.android.synthetic.main.item_font.view.*

class FontAdapter(var context: Context, var listFont: ArrayList<String>) :
    RecyclerView.Adapter<FontAdapter.FontViewHolder>() {
    // Position of the checked row. It starts at 0, so the first font shows as checked before any
    // click, and each bind compares it with the row's position.
    var checkIndex = 0
    var onListener : OnClickItemListener? = null
    /**
       - Data binding
     **/
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FontViewHolder {
        return FontViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return listFont.size
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.itemView.rb_font.isChecked = checkIndex == holder.adapterPosition
        // Each listFont entry is a path inside the app's assets. The typeface is loaded again on
        // every bind, and Typeface.createFromAsset throws if the path is not found.
        holder.itemView.rb_font.typeface = Typeface.createFromAsset(context.assets, listFont[position])
        holder.itemView.rb_font.setOnClickListener {
            checkIndex = holder.adapterPosition
            // A full refresh is needed because the previously checked row must also be rebound to
            // clear its button; moving the choice from row 2 to row 5 redraws both.
            notifyDataSetChanged()

        }
    }

    /**
       - Interface
     **/
    interface OnClickItemListener {
        fun onItemClick(position: Int)
    }

    /**
       - Objects
     **/
    class FontViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
