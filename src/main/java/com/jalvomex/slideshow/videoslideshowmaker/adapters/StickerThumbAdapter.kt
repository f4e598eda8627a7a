/*
 * A RecyclerView adapter that shows a row of sticker thumbnails and loads each image with Glide
 * into the item's img_thumb view. The row whose position equals chooseIndex shows its
 * imageThumbSelected image, and every other row shows imageThumb. A tap only passes the row's
 * position to the listener. The adapter never changes chooseIndex itself, so highlighting a
 * different row needs a caller to set the field and notify the adapter.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.StickerThumbObj

class StickerThumbAdapter(var context: Context, var listThumbSticker: ArrayList<StickerThumbObj>) : RecyclerView.Adapter<StickerThumbAdapter.StickerThumbViewHolder>() {

    /**
     * -1 matches no position, so no thumbnail is highlighted at first; assigning a new value
     * doesn't redraw any row.
     */
    var chooseIndex: Int = -1

    var listener: StickerThumbListener? = null

    override fun getItemCount(): Int {
        return listThumbSticker.size
    }

    override fun onBindViewHolder(holder: StickerThumbViewHolder, position: Int) {
        Log.e("ADAPTER_POS", "${chooseIndex} ${holder.adapterPosition}")
        // This compares against adapterPosition, but the image is read with the bound position;
        // during a normal bind the two are equal.
        if (chooseIndex == holder.adapterPosition) {
            Glide.with(context)
                    .load(listThumbSticker[position].imageThumbSelected)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.img_thumb))
        } else {
            Glide.with(context)
                    .load(listThumbSticker[position].imageThumb)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.img_thumb))
        }

        // A listener must be set before any item is tapped, because a tap with no listener throws
        // a NullPointerException.
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, so it is still correct if rows moved
            // after this bind.
            listener?.onItemClick(holder.adapterPosition) ?: throw NullPointerException()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StickerThumbViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_sticker_thumb, viewGroup, false)
        return StickerThumbViewHolder(itemView)
    }


    class StickerThumbViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface StickerThumbListener {
        fun onItemClick(position: Int)
    }

}
