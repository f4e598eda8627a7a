/*
 * Shows a row of colour circles loaded from InitData and marks one of them as chosen by shrinking
 * it. index tracks the chosen position. A tap clears the old choice, marks the new one and reports
 * its position through OnClickItemColor. State changes go out as Boolean payloads, so only the
 * scale animation reruns, and reset clears the choice so getColorCurrent returns null.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.ColorObject
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.CircularColor
import com.jalvomex.slideshow.videoslideshowmaker.utils.InitData

class ColorAdapter(var context: Context, var onListener: OnClickItemColor) :
    RecyclerView.Adapter<ColorAdapter.ColorHolder>() {

    var colors: ArrayList<ColorObject> = InitData.getListColor(context)
    /**
     * Position of the chosen colour, starting at 0; after reset it is -1, meaning no colour is
     * chosen.
     */
    var index = 0

    interface OnClickItemColor {
        fun onClickColor(pos: Int)
    }

    inner class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData() {
            val colorObject = getItem(adapterPosition)
            // getItem returns null only for position -1, so the !! holds while the holder has a
            // valid position.
            itemView.findViewById<CircularColor>(R.id.color_on).setBackgroundColor(colorObject!!.color)

            bindData(colorObject.isAnimationOn)

            itemView.findViewById<CircularColor>(R.id.color_on).setOnClickListener {

                // Example: with index 2 and a tap on position 4, item 2 is cleared and rebound
                // with false, item 4 is set and rebound with true, and index becomes 4.
                if (index != -1) {
                    colors[index].isAnimationOn = false
                    notifyItemChanged(index, false)
                }
                colors[adapterPosition].isAnimationOn = true
                notifyItemChanged(adapterPosition, true)
                index = adapterPosition
                onListener.onClickColor(adapterPosition)
            }
        }

        fun bindData(isAnimationOn: Boolean) {
            if (isAnimationOn) {
                // The chosen circle is scaled to 60 percent over 200 ms; the else branch animates
                // back to full size, so both directions are smooth.
                itemView.findViewById<CircularColor>(R.id.color_on).animate().scaleX(0.6f).scaleY(0.6f).setDuration(200)
            } else {
                itemView.findViewById<CircularColor>(R.id.color_on).animate().scaleX(1f).scaleY(1f).setDuration(200)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder {
        return ColorHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false))
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        holder.bindData()
    }

    override fun onBindViewHolder(holder: ColorHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // Only Boolean payloads are acted on; any other payload leaves the row unchanged.
            if (payloads[0] is Boolean) {
                holder.bindData(payloads[0] as Boolean)
            }
        } else {
            // With no payload, the base method falls through to the two-argument onBindViewHolder,
            // which does a full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun getItem(pos: Int): ColorObject? {
        // -1 is the marker for no selection, so it yields null instead of an index error.
        if (pos == -1) {
            return null
        }
        return this.colors[pos]
    }

    fun getColorCurrent(): Int? {
        // Null when no colour is chosen.
        return getItem(index)?.color
    }


    fun reset() {
        // There is nothing to clear after an earlier reset, because no colour is chosen.
        if (index == -1) {
            return
        }
        this.colors[index].isAnimationOn = false
        notifyItemChanged(index, false)
        index = -1
    }
}
