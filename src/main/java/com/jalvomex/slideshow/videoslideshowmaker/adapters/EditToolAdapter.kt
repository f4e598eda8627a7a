/*
 * Binds a list of EditToolObj entries to rows that show each entry's thumb image and name, and
 * reports taps to an ItemListener by position. The adapter keeps no selection state, so every bind
 * is a full bind through EditViewHolder.bindData.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.EditToolObj
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal

class EditToolAdapter(var context: Context, var arr: ArrayList<EditToolObj>, var listener: ItemListener) :
        RecyclerView.Adapter<EditToolAdapter.EditViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditToolAdapter.EditViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_edittool, parent,false)
        return EditViewHolder(v)
    }

    override fun getItemCount(): Int {
        return arr.size
    }

    override fun onBindViewHolder(holder: EditViewHolder, position: Int) {
        holder.bindData()
    }

    fun getItem(pos: Int): EditToolObj = arr[pos]

    inner class EditViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Takes the item from adapterPosition. The click lambda reads adapterPosition again when
         * tapped, so the listener gets the row's position at click time rather than at bind time.
         */
        fun bindData(){
            val item = getItem(adapterPosition)
            itemView.findViewById<ImageView>(R.id.img_thumb).setImageResource(item.thumb)
            itemView.findViewById<TextViewNormal>(R.id.txt_name).text = item.name
            itemView.findViewById<RelativeLayout>(R.id.item).setOnClickListener {
                listener.onClickItem(adapterPosition)
            }
        }
    }

    interface ItemListener{
        fun onClickItem(pos: Int)
    }
}
