/*
 * Renders a list of EditCLipObj entries as rows with a thumbnail and a label, and each row's look
 * follows that entry's status flag. Taps are passed to an ItemClickListener by position. The
 * caller drives selection through changeStatus, which writes the flags into arr and posts a
 * Boolean payload so that only the image and text colour are redrawn. The payload-aware
 * onBindViewHolder sends those payloads to bindData(Boolean), and every other update falls back to
 * the full bindData(), which also sets the name and the click handler.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.EditCLipObj
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal

// item_edit_clip_component
class EditClipAdapter(var context: Context, var arr: ArrayList<EditCLipObj>, var listener: ItemClickListener) :
        RecyclerView.Adapter<EditClipAdapter.EditClipViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): EditClipViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_edit_clip_component, parent,false)
        return EditClipViewHolder(v)
    }

    override fun getItemCount(): Int {
        return arr.size
    }

    override fun onBindViewHolder(viewHolder: EditClipViewHolder, position: Int) {
        viewHolder.bindData()
    }

    /**
     * A Boolean first payload comes from changeStatus. Anything else, including no payload, goes
     * through super, which calls the two-argument onBindViewHolder for a full bind.
     */
    override fun onBindViewHolder(holder: EditClipViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads[0] is Boolean){
            holder.bindData(payloads[0] as Boolean)
        }else{
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun getItem(pos: Int): EditCLipObj = arr[pos]

    /**
     * Clears the old position, then highlights the new one only when it is 0 or 4. For example,
     * changeStatus(0, 4) turns item 0 back to thumb with white text and item 4 to thumbClick with
     * blue text. changeStatus(4, 2) clears item 4 and leaves nothing highlighted. Passing -1 for
     * either argument skips that side.
     */
    fun changeStatus(before: Int, current: Int){
        if (before != -1){
            arr[before].status = false
            notifyItemChanged(before, false)
        }
        if (current == -1) return
        if (current == 0 || current == 4) {
            arr[current].status = true
            notifyItemChanged(current, true)
        }
    }

    inner class EditClipViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Reads the item at adapterPosition rather than a passed-in position. The click lambda
         * reads adapterPosition again when tapped, so it reports the row's current place.
         */
        fun bindData(){
            val item = getItem(adapterPosition)
            bindData(item.status)
            itemView.findViewById<TextViewNormal>(R.id.txt_name).text = item.name
            itemView.findViewById<RelativeLayout>(R.id.item).setOnClickListener {
                listener.onClickItem(adapterPosition)
            }
        }

        /**
         * true shows thumbClick with colorBlueMain text, and false shows thumb with colorWhite
         * text, so the same call serves both selecting and clearing.
         */
        fun bindData(status: Boolean){
            val item = getItem(adapterPosition)
            if (status) {
                var imgView = itemView.findViewById<RoundedImageView>(R.id.img_thumb)
                imgView.setImageResource(item.thumbClick)
                itemView.findViewById<TextViewNormal>(R.id.txt_name).setTextColor(context.resources.getColor(R.color.colorBlueMain))
            } else {
                var imgView = itemView.findViewById<RoundedImageView>(R.id.img_thumb)
                imgView.setImageResource(item.thumb)
                itemView.findViewById<TextViewNormal>(R.id.txt_name).setTextColor(context.resources.getColor(R.color.colorWhite))
            }
        }
    }

    interface ItemClickListener{
        fun onClickItem(position: Int)
    }
}
