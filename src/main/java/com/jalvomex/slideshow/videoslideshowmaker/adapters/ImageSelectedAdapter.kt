/*
 * Holds the paths of chosen images and shows each one as a thumbnail with a delete button.
 * insertItem appends a path and animates the new last row. The delete button removes its own row
 * first and then tells ImageClickListener which index was removed, so listeners see a list that
 * has already shrunk.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.jalvomex.slideshow.videoslideshowmaker.R
import kotlinx.android.synthetic.main.item_image_selected.view.*

class ImageSelectedAdapter(private var context: Context, internal var listener: ImageClickListener) : RecyclerView.Adapter<ImageSelectedAdapter.ImageSelectedHolder>() {
    // Changed by insertItem and removeItem, which pair each change with the matching notify call
    // so RecyclerView's count stays equal to arr.size.
    var arr: ArrayList<String> = ArrayList()

    /**
       - Data binding
     **/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageSelectedHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_image_selected, parent, false)
        return ImageSelectedHolder(v)
    }

    override fun getItemCount(): Int {
        return arr.size
    }


    override fun onBindViewHolder(holder: ImageSelectedHolder, position: Int) {
        holder.bindData()
    }

    /**
       - Objects
     **/
    fun getItem(pos: Int): String {
        return arr[pos]
    }

    inner class ImageSelectedHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bindData() {
            val item = getItem(adapterPosition)
            // Each entry goes to Glide unchanged, as a string model such as a file path.
            Glide.with(context).load(item).centerCrop().into(itemView.img_thumb)
            itemView.img_delete.setOnClickListener {
                // Read the position once; after removal the holder no longer has one
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    removeItem(position)
                    // At this point arr no longer holds the removed item, and pos is that item's
                    // old index.
                    listener.onRemove(position)
                }
            }
        }
    }

    /**
       - Interface
     **/
    interface ImageClickListener {
        fun onRemove(pos: Int)
    }

    /**
       - Call Method
     **/
    fun insertItem(item: String) {
        arr.add(item)
        // After the add, the new item sits at itemCount - 1; with 3 items, the inserted one is at
        // index 3.
        notifyItemInserted(itemCount - 1)
    }

    internal fun removeItem(pos: Int) {
        arr.removeAt(pos)
        // Later rows shift down by one; removing index 1 of 4 moves the old rows 2 and 3 to 1 and
        // 2.
        notifyItemRemoved(pos)
    }
}
