/*
 * Lists audio entries, each with an asset thumbnail and a name, plus one trailing row that offers
 * adding audio. A tap stores the row's position in chooseIndex, forwards it to listener and
 * redraws all rows, so only the chosen row shows the selection mark. The listener must be assigned
 * before any row is tapped.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.AudioObject
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal

class AudioAdapter(context: Context, listAudio: ArrayList<AudioObject>) :
    RecyclerView.Adapter<AudioAdapter.AudioHolder>() {
    var listener: OnClickItemListener? = null
    var context: Context = context
    var listAudio: ArrayList<AudioObject> = listAudio
    /**
     * -1 means nothing is chosen; it can also equal listAudio.size when the add row is tapped.
     */
    var chooseIndex = -1

    interface OnClickItemListener {
        fun onClickItemListener(position: Int)
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AudioHolder {
        return AudioHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_audio,
                viewGroup, false
            )
        )
    }

    override fun getItemCount(): Int {
        // One extra row for the add entry: with 3 audio items there are 4 rows, and position 3 is
        // the add row.
        return listAudio.size + 1
    }

    override fun onBindViewHolder(holder: AudioHolder, position: Int) {
        // the extra last item is the "add audio" entry
        if (position == listAudio.size) {
            Glide.with(context).load(R.drawable.ic_add_music).into(
                holder.itemView.findViewById<RoundedImageView>(
                    R.id.img_thumb
                )
            )
            holder.itemView.findViewById<TextViewNormal>(R.id.tv_name).text =
                context.getResources().getString(R.string.add_audio)
        } else {
            val item: AudioObject = listAudio.get(position)
            // audioThumb is treated as a path relative to the app's assets folder.
            Glide.with(context).load(Uri.parse("file:///android_asset/" + item.audioThumb))
                .into(
                    holder.itemView.findViewById<RoundedImageView>(
                        R.id.img_thumb
                    )
                )
            holder.itemView.findViewById<TextViewNormal>(R.id.tv_name).text = item.audioName
        }
        if (chooseIndex == position) {
            holder.itemView.findViewById<View>(R.id.img_selected).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift
            // when the selection changes.
            holder.itemView.findViewById<View>(R.id.img_selected).visibility = View.INVISIBLE
        }
        holder.itemView.setOnClickListener {
            // The adapter position is read at click time, and the full refresh below then clears
            // the mark from the previously chosen row.
            chooseIndex = holder.getAdapterPosition()
            // The !! throws if listener was never assigned.
            listener!!.onClickItemListener(holder.getAdapterPosition())
            notifyDataSetChanged()
        }
    }

    /**
     * Holds no view references; each bind looks its views up again with findViewById.
     */
    class AudioHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
