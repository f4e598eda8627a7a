/*
 * A RecyclerView adapter that lists themes with a thumbnail decoded from assets, a name, a
 * selected mark and a tag for some types. Each ThemeObj keeps its own selection in status.
 * changeStatus moves the selection and sends Boolean payloads, so the payload bind only toggles
 * the mark instead of rebinding the whole row. Taps go to the listener only while isClick is true.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.ThemeObj
import com.jalvomex.slideshow.videoslideshowmaker.utils.AssetReader
import kotlinx.android.synthetic.main.item_theme.view.*

class ThemeAdapter(var context: Context, var arr: ArrayList<ThemeObj>, var listener: ItemListener) : RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>() {
    // When false, taps on items are ignored instead of being passed to the listener.
    var isClick = true
    // Both indices must be valid. If from equals to, the item ends up selected because the second
    // assignment wins. For example, changeStatus(2, 5) clears item 2 and selects item 5.
    fun changeStatus(from: Int, to: Int){
        arr[from].status = false
        arr[to].status = true
        // Each payload is the row's new status, which routes the redraw to bindData(status).
        notifyItemChanged(from,false)
        notifyItemChanged(to,true)
    }
    fun getItem(pos: Int): ThemeObj {
        return arr[pos]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        var v = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false)
        return ThemeViewHolder(v)
    }

    override fun getItemCount(): Int {
        return arr.size
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.bindData()
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list falls back to the full bind through the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // The payload carries only the new selection status
            val status = payloads[0] as Boolean
            holder.bindData(status)

        }
    }

    inner class ThemeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bindData() {
            // The item is looked up by adapterPosition rather than by the position passed to the
            // bind.
            val item = getItem(adapterPosition)
            // AssetReader decodes the bitmap from the item's thumb asset, and the decoded bitmap
            // is handed to Glide.
            Glide.with(context).load(AssetReader.readBitmapFromAsset(context, item.thumb)).into(itemView.img_thumb)
            itemView.txt_name.text = item.name
            if (item.status == true) {
                itemView.img_selected.visibility = View.VISIBLE
            } else {
                itemView.img_selected.visibility = View.GONE
            }
            itemView.item.setOnClickListener {
                if (isClick) {
                    listener.onClickItem(adapterPosition)
                }
            }
            // Position 0 gets the bg_item_none background. Every other row sets transparent
            // explicitly, because a recycled view may still hold that background.
            if (adapterPosition == 0) {
                itemView.img_thumb.setBackgroundResource(R.drawable.bg_item_none)
            } else {
                itemView.img_thumb.setBackgroundColor(Color.TRANSPARENT)
            }
            // Types 7, 8 and 9 show img_tag_ads. Others use INVISIBLE, so the tag keeps its space
            // in the layout.
            when (item.type) {
                7,8,9 -> { itemView.img_tag_ads.visibility = View.VISIBLE }
                else -> {  itemView.img_tag_ads.visibility = View.INVISIBLE}
            }
        }

        /**
         * Only the selected mark changes. The thumbnail, the name and the click listener stay as
         * they were last fully bound.
         */
        fun bindData(status: Boolean) {
            if (status) {
                itemView.img_selected.visibility = View.VISIBLE
            } else {
                itemView.img_selected.visibility = View.GONE
            }
        }

    }

    interface ItemListener {
        fun onClickItem(pos: Int)
    }

}
