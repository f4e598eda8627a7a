/*
 * Shows album items as thumbnails that Glide loads and center-crops. Each click reports the row's
 * adapter position to ImageClickListener. setList replaces the whole list at once. A partial
 * change that carries a Boolean payload sets whether a row's txt_click label is visible.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.AlbumObject
import kotlinx.android.synthetic.main.item_image.view.*

class ImageAdapter(private var context: Context, internal var listener: ImageClickListener) : RecyclerView.Adapter<ImageAdapter.ImageHolder>() {
    // Starts empty, so the adapter has zero rows until setList is called.
    private var arr: ArrayList<AlbumObject> = ArrayList()

    /**
       - Data binding
     **/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)
        return ImageHolder(v)
    }

    override fun getItemCount(): Int {
        return arr.size
    }


    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        holder.bindData()
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation delegates to the two-argument onBindViewHolder, so bindData runs
        // before any payload is applied.
        super.onBindViewHolder(holder, position, payloads)
        if (!payloads.isEmpty()) {
            // Only the first payload is read, and it must be a Boolean: true shows txt_click and
            // false hides it. A payload of any other type throws ClassCastException.
            val status = payloads[0] as Boolean
            holder.changeStatusItem(status)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }


    /**
       - Objects
     **/
    inner class ImageHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bindData() {
            val item = getItem(adapterPosition)
            Glide.with(context).load(item.path).centerCrop().into(itemView.img_thumb)
            itemView.item.setOnClickListener {
                // The position is read at click time, so it reflects moves made after binding.
                listener.onClick(adapterPosition)
            }
        }

        fun changeStatusItem(status: Boolean) {
            if (status) {
                itemView.txt_click.visibility = View.VISIBLE
            } else
                itemView.txt_click.visibility = View.GONE

        }

    }

    /**
       - Interface
     **/
    interface ImageClickListener {
        fun onClick(pos: Int)
    }
    /**
       - Call Method
     **/
    fun setList(arr: ArrayList<AlbumObject>) {
        // Keeps a reference to the caller's list rather than a copy. Later edits the caller makes
        // show up on the next notify.
        this.arr = arr
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): AlbumObject {
        // Throws IndexOutOfBoundsException for any pos outside 0 until arr.size, -1 included.
        return arr[pos]
    }
}
