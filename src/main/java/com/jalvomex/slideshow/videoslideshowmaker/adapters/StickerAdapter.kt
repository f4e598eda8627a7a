/*
 * Shows sticker images from the app's assets folder in a RecyclerView, loading each with Glide,
 * and reports taps by position to a listener set from outside.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.jalvomex.slideshow.videoslideshowmaker.R

import java.util.ArrayList

class StickerAdapter(var context: Context, var listSticker: ArrayList<String>) :
    RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {
    /**
     * Must be set before any sticker is tapped, because the click handler calls it through !! and
     * a null listener throws.
     */
    var listener: OnClickItemListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sticker, viewGroup, false)
        return StickerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listSticker.size
    }

    override fun onBindViewHolder(viewHolder: StickerViewHolder, position: Int) {
        val builder: RequestBuilder<Drawable> = Glide.with(context)
            .load(Uri.parse("file:///android_asset/" + listSticker[position]))

        builder.into(viewHolder.itemView.findViewById<ImageView>(R.id.img_sticker))

        viewHolder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                // adapterPosition is read at tap time rather than the position passed to this
                // bind.
                listener!!.onClickItem(viewHolder.adapterPosition)
            }
        })
    }

    class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    interface OnClickItemListener {
        fun onClickItem(position: Int)
    }
}
