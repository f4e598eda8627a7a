/*
 * Shows albums as rows in a RecyclerView and reports taps back by position through
 * AlbumClickListener. The caller supplies the data with setList, which replaces the list and
 * redraws every row. changeStatus then moves the single selected flag from one row to another.
 * Selection changes are sent as Boolean payloads, so the payload path can toggle the check mark
 * without a new thumbnail load.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.AlbumObject
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewItalic

class AlbumImageAdapter(private var context: Context, private var listener: AlbumClickListener) :
    RecyclerView.Adapter<AlbumImageAdapter.AlbumHolder>() {
    /**
     * Starts empty, so no rows show until setList is called; setList keeps the caller's list
     * object itself, and selection lives in the status flag of its items.
     */
    private var arr: ArrayList<AlbumObject> = arrayListOf()

    interface AlbumClickListener {
        fun onClick(pos: Int)
    }

    inner class AlbumHolder(v: View) : RecyclerView.ViewHolder(v) {

        @SuppressLint("SetTextI18n")
        fun bindData() {
            // Reads the item at the holder's current adapter position rather than a captured
            // index, so the row reflects the list as it is at bind time.
            val item = getItem(adapterPosition)
            Glide.with(context).load(item.path).centerCrop().into(itemView.findViewById<RoundedImageView>(R.id.img_thumb))
            itemView.findViewById<TextViewBold>(R.id.tv_name_album).text = item.nameAlbum
            // For an imageLength of 12 the label is the count 12 followed by the R.string.images
            // text, wrapped in parentheses with spaces.
            itemView.findViewById<TextViewItalic>(R.id.tv_image_length).text =
                "( " + item.imageLength + " " + context.getString(R.string.images) + " )"

            itemView.findViewById<ConstraintLayout>(R.id.item).setOnClickListener {
                // The position is read when the click happens, not at bind time, so it stays
                // correct if rows have shifted since binding.
                listener.onClick(adapterPosition)
            }
            if (adapterPosition == 0) {
                itemView.findViewById<ImageView>(R.id.img_selected).visibility = View.VISIBLE
            }
            // The item's status flag is applied last, so it decides the final visibility of the
            // check mark.
            changeStatusItem(item.status)

        }

        fun changeStatusItem(status: Boolean) {
            if (status) {
                itemView.findViewById<ImageView>(R.id.img_selected).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.img_selected).visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        return AlbumHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false))
    }

    override fun getItemCount(): Int {
        return arr.size
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        holder.bindData()
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int, payloads: MutableList<Any>) {
        // RecyclerView's base payload method calls the two-argument onBindViewHolder, so a full
        // bindData runs before the payload is examined.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isNotEmpty()) {
            // The payload is the Boolean passed by changeStatus: true shows the check mark and
            // false hides it.
            holder.changeStatusItem(payloads[0] as Boolean)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun setList(arr: ArrayList<AlbumObject>) {
        this.arr = arr
        notifyDataSetChanged()
    }

    fun getList() = this.arr

    fun getItem(pos: Int) = this.arr[pos]

    /**
     * before is the previously selected position, or -1 when there is none; index must be in
     * range. For changeStatus(2, 5), item 2 is cleared and rebound with false, then item 5 is set
     * and rebound with true.
     */
    fun changeStatus(before: Int, index: Int) {
        if (before != -1) {
            this.arr[before].status = false
            notifyItemChanged(before, false)
        }
        this.arr[index].status = true
        notifyItemChanged(index, true)
    }
}
