/*
 * Shows TransitionObj items in a RecyclerView, each row with a thumbnail, a name, a selection mark
 * and an ads tag. A full bind redraws the whole row from arr. Partial updates travel as payloads:
 * changeStatus sends Boolean payloads to clear the old row and mark the new one, and updateThumbs
 * sends a Bitmap payload that only swaps the image. arr is updated before each notify, so a later
 * full bind shows the same state. A click only reports the position to ItemListener; moving the
 * selection is left to the caller.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.TransitionObj
import kotlinx.android.synthetic.main.item_edit_component.view.*

class TransitionAdapter(var context: Context, var arr: ArrayList<TransitionObj>, var listener: ItemListener)
    : RecyclerView.Adapter<TransitionAdapter.TransitionViewHolder>() {
    interface ItemListener {
        fun onClickItem(pos: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransitionViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_edit_component, parent, false)
        return TransitionViewHolder(v)
    }

    override fun getItemCount(): Int {
        return arr.size
    }

    override fun onBindViewHolder(holder: TransitionViewHolder, pos: Int) {
        holder.bindData()
    }

    // With no payload, super runs the two-argument full bind. Only the first payload is read; any
    // type other than Boolean or Bitmap changes nothing.
    override fun onBindViewHolder(holder: TransitionViewHolder, pos: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, pos, payloads)
        } else {
            when {
                payloads[0] is Boolean -> holder.bindData(payloads[0] as Boolean)
                payloads[0] is Bitmap -> holder.bindData(payloads[0] as Bitmap)
            }
        }
    }

    fun getItem(pos: Int): TransitionObj {
        return arr[pos]
    }

    // -1 means no row was selected. For example, changeStatus(-1, 3) marks only row 3,
    // changeStatus(3, 5) clears 3 and then marks 5, and changeStatus(5, 5) does nothing. to must
    // be a valid index.
    fun changeStatus(from: Int, to: Int) {
        if (from == to) return
        if (from != -1) {
            arr[from].status = false
            notifyItemChanged(from, false)
        }
        arr[to].status = true
        notifyItemChanged(to, true)

    }

    fun updateThumbs(pos: Int, thumb: Bitmap) {
        arr[pos].bitmap = thumb
        notifyItemChanged(pos, thumb)
    }

    inner class TransitionViewHolder(v: View) : RecyclerView.ViewHolder(v) {


        fun bindData() {
            // Reads the item through adapterPosition rather than the pos given to
            // onBindViewHolder.
            val obj: TransitionObj = getItem(adapterPosition)
            if (obj.bitmap != null) {
                itemView.img_thumb.setImageBitmap(obj.bitmap)
            } else {
                // A recycled row would otherwise keep the previous item's thumbnail.
                itemView.img_thumb.setImageDrawable(null)
            }

            itemView.txt_name.text = obj.name
            if (obj.status) {
                itemView.img_selected.visibility = View.VISIBLE
            } else {
                itemView.img_selected.visibility = View.GONE
            }

            // adapterPosition is read when the click happens, so the listener gets the row's
            // current position.
            itemView.item.setOnClickListener { listener.onClickItem(adapterPosition) }
            // Row 0 gets its own background, and every other row clears it, so recycled rows don't
            // carry it over.
            if (adapterPosition == 0) {
                itemView.img_thumb.setBackgroundResource(R.drawable.bg_item_none)
            } else {
                itemView.img_thumb.setBackgroundColor(Color.TRANSPARENT)
            }
            // Types 16..20 show the ads tag
            when (obj.type) {
                16, 17, 18, 19, 20 -> {
                    itemView.img_tag_ads.visibility = View.VISIBLE
                }
                else -> {
                    // INVISIBLE keeps the tag's space, so the row layout stays the same either
                    // way.
                    itemView.img_tag_ads.visibility = View.INVISIBLE
                }
            }

        }

        /**
         * Toggles only the selection mark, to match the Boolean payloads from changeStatus.
         */
        fun bindData(status: Boolean) {
            if (status)
                itemView.img_selected.visibility = View.VISIBLE
            else itemView.img_selected.visibility = View.GONE

        }

        fun bindData(bitmap: Bitmap) {
            itemView.img_thumb.setImageBitmap(bitmap)
        }
    }

}
