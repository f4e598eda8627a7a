/*
 * Lists FilterObj entries as preview tiles whose images Glide loads from the app's assets, with a
 * selected marker that follows each entry's status flag. changeStatus moves that flag between two
 * positions and posts Boolean payloads. The payload-aware onBindViewHolder hands these to
 * bindData(Boolean), so only the marker's visibility changes. Without a payload, the full
 * bindData() also sets the preview, name, click handler, background and tag icon. Taps go to an
 * ItemListener by position.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.FilterObj
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal

// item_edit_component
class FilterAdapter(var context: Context, var arr: ArrayList<FilterObj>, var listener: ItemListener) :
        RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_edit_component, parent,false)
        return FilterViewHolder(v)
    }

    override fun getItemCount(): Int {
        return arr.size
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bindData()
    }

    /**
     * Any non-empty payload is cast to Boolean, so this adapter expects only the Boolean payloads
     * that changeStatus posts, or none.
     */
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()){
            super.onBindViewHolder(holder, position, payloads)
        }else{
            holder.bindData(payloads[0] as Boolean)
        }
    }
    fun getItem(pos: Int): FilterObj = arr[pos]

    /**
     * Returns at once when from equals to, so tapping the selected tile again does not clear it.
     * For example, changeStatus(2, 5) hides the marker on 2 and shows it on 5, and
     * changeStatus(-1, 0) only selects 0.
     */
    fun changeStatus(from: Int, to: Int){
        Log.e("CHANGE_STATUS", "$from $to")
        if (from == to) return
        if (from != -1){
            arr[from].status = false
            notifyItemChanged(from, false)
        }
        if (to != -1) {
            arr[to].status = true
            notifyItemChanged(to, true)
        }
    }

    inner class FilterViewHolder(v: View): RecyclerView.ViewHolder(v) {

        fun bindData(){
            val item = getItem(adapterPosition)
            var imgPath = "file:///android_asset/${item.pathPreview}"
            Glide.with(context).load(imgPath).into(itemView.findViewById<RoundedImageView>(R.id.img_thumb))
            itemView.findViewById<TextViewNormal>(R.id.txt_name).text = item.name
            if (item.status){
                itemView.findViewById<RoundedImageView>(R.id.img_selected).visibility = View.VISIBLE
            }else{
                itemView.findViewById<RoundedImageView>(R.id.img_selected).visibility = View.GONE
            }

            itemView.findViewById<RelativeLayout>(R.id.item).setOnClickListener {
                listener.onClickItem(adapterPosition)
            }
            // Row 0 gets the bg_item_none background. Every other row gets a transparent
            // ColorDrawable, so a recycled view does not keep row 0's background.
            if (adapterPosition == 0){
                itemView.findViewById<RoundedImageView>(R.id.img_thumb).setBackgroundResource(R.drawable.bg_item_none)
            }else{
                itemView.findViewById<RoundedImageView>(R.id.img_thumb).background = ColorDrawable(0)
            }
            // Types 111 to 115 show img_tag_ads. Other types hide it with INVISIBLE, which keeps
            // its space in the layout.
            when(item.type){
                111, 112,
                113, 114,
                115 ->{
                    itemView.findViewById<AppCompatImageView>(R.id.img_tag_ads).visibility = View.VISIBLE
                }
                else->{
                    itemView.findViewById<AppCompatImageView>(R.id.img_tag_ads).visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Partial update from a changeStatus payload that only toggles img_selected, using GONE
         * when false to match the full bind.
         */
        fun bindData(status: Boolean){
            if (status){
                itemView.findViewById<RoundedImageView>(R.id.img_selected).visibility = View.VISIBLE
            }else{
                itemView.findViewById<RoundedImageView>(R.id.img_selected).visibility = View.GONE
            }
        }
    }

    interface ItemListener{
        fun onClickItem(pos: Int)
    }
}
