/*
 * Shows slideshow images in a RecyclerView, optionally followed by one add tile, and reports taps
 * on either by position through ImageClickListener. The caller hands over the list with setList,
 * then edits items through changeStatus, changeDuration, changeFilter and changeTransition. Status
 * and duration edits send a Boolean or Float payload. The three-argument onBindViewHolder routes
 * that payload to the matching partial bind, so only the selection mark or the time label is
 * redrawn. A full bind also loads the picture with Glide and sets the click handler.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.makeramen.roundedimageview.RoundedImageView
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils

class ImageSlideAdapter(private var context: Context, private var listener: ImageClickListener, private var showAdd : Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes: positions inside arr use TYPE_ITEM, and any position past its end uses
     * TYPE_ADD.
     */
    private var TYPE_ITEM = 0
    private val TYPE_ADD = 1
    /**
     * Backing list; setList stores the caller's list object itself, so edits made through this
     * adapter change that same list.
     */
    var arr = ArrayList<ImageSlideObj>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_image_slide, parent, false)
            return ImageHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_add, parent, false)
            return ItemAddHolder(view)
        }
    }

    /**
     * Example: with 3 images and showAdd true, positions 0 to 2 are images and position 3 is the
     * add tile.
     */
    override fun getItemViewType(position: Int): Int {
        Log.e("ADAPTER_VIEW","getItemViewType")
        return if (position < arr.size) {
            TYPE_ITEM
        } else TYPE_ADD
    }

    /**
     * When showAdd is true one slot is added after the images for the add tile, so an empty list
     * still shows that tile.
     */
    override fun getItemCount(): Int {
        Log.e("ADAPTER_VIEW","getItemCount ${showAdd}")
        return if (!showAdd)
            arr.size
        else
            return arr.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageHolder) {
            holder.bindData()
        } else {
            (holder as ItemAddHolder).bindData()
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        when {
            // Without a payload the base method falls through to the two-argument bind, which
            // redraws the whole row.
            payloads.isEmpty() -> {
                super.onBindViewHolder(holder, position, payloads)
            }
            // Only the first payload is read. Any other payload type, or an add-tile holder,
            // leaves the row as it is.
            holder is ImageHolder && payloads[0] is Boolean -> {
                holder.bindData(payloads[0] as Boolean)
            }
            holder is ImageHolder && payloads[0] is Float -> {
                holder.bindData(payloads[0] as Float)
            }
        }
    }

    fun setList(arr: ArrayList<ImageSlideObj>) {
        this.arr = arr
        notifyDataSetChanged()
    }

    /**
     * Only the stored item changes here; no notify call follows, so the row is not rebound.
     */
    fun changeFilter(pos: Int, modeFilter: Int, indexFilter: Int) {
        arr[pos].modeFilter = modeFilter
        arr[pos].indexFilter = indexFilter
    }

    fun changeTransition(pos: Int, modeTransition: Int, indexTransition: Int) {
        arr[pos].modeTransition = modeTransition
        arr[pos].indexTransition = indexTransition
    }


    fun getItem(pos: Int): ImageSlideObj {
        return arr[pos]
    }

    /**
     * from is -1 when nothing was selected. Example: changeStatus(2, 5) clears item 2 with payload
     * false and marks item 5 with payload true, so each row only toggles its selection mark.
     */
    fun changeStatus(from: Int, to: Int) {
        if (from != -1) {
            arr[from].status = false
            notifyItemChanged(from,false)
        }
        arr[to].status = true
        notifyItemChanged(to,true)
    }

    fun changeDuration(pos: Int, duration: Float) {
        arr[pos].timeDuration = duration
        notifyItemChanged(pos,duration)
    }


    inner class ItemAddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData() {
            // The add tile reports its own position, which equals arr.size, so the listener can
            // tell it apart from an image.
            itemView.findViewById<RelativeLayout>(R.id.item).setOnClickListener {
                listener.onClick(adapterPosition)
            }
        }
    }


    inner class ImageHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bindData() {
            // The position is read at bind time, and status and duration go through the same
            // partial binders that the payload path uses.
            val item = getItem(adapterPosition)

            bindData(item.status)
            bindData(item.timeDuration)


            // Glide loads the picture asynchronously and center-crops it into the rounded view.
            val builder: RequestBuilder<Drawable> = Glide.with(context)
                .load(item.path)
                .centerCrop()


            builder.into(itemView.findViewById<RoundedImageView>(R.id.img_image))

            itemView.findViewById<RelativeLayout>(R.id.item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.onClick(adapterPosition)
                }
            })
        }

        fun bindData(status:Boolean){
            if(status){
                itemView.findViewById<RoundedImageView>(R.id.img_selected).visibility = View.VISIBLE
            }else{
                itemView.findViewById<RoundedImageView>(R.id.img_selected).visibility = View.GONE
            }
        }

        fun bindData(duration: Float){
            itemView.findViewById<TextViewNormal>(R.id.txt_time_duration).text = Utils.formatTimeDuration(duration)
        }
    }

    interface ImageClickListener {
        /**
         * Click vào item thứ pos
         *
         * @param pos vị trí của item trong list
         */
        fun onClick(pos: Int)

    }
}
