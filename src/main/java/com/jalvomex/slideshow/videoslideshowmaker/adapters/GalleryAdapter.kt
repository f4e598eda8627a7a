/*
 * Lists saved videos, showing each one's last-modified date, its title and a thumbnail that Glide
 * loads from the file path. Tapping the play icon hands the file to another app as a FileProvider
 * content URI with read permission. A long press only passes the row's position to
 * GalleryVideoListener. A row leaves the list only when this adapter's removeVideo is called,
 * which deletes it from listVideo and animates the removal.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.VideoObject
import kotlinx.android.synthetic.main.item_video_gallery.view.*
import java.text.SimpleDateFormat
import java.util.Date

class GalleryAdapter(var context: Context, var listVideo: ArrayList<VideoObject>,internal val listener:GalleryVideoListener) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {
    /**
     * The pattern spells out the full weekday and month names in the device's default locale,
     * because no Locale is passed.
     */
    @SuppressLint("SimpleDateFormat")
    var sdfModify = SimpleDateFormat("EEEE, dd MMMM yyyy")
    /**
       - Data binding
     **/
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GalleryViewHolder {
        return GalleryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_gallery, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return listVideo.size
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        holder.bindData()
    }

    /**
       - Interface
     **/
    interface GalleryVideoListener{
        fun removeVideo(position:Int)
    }
    /**
       - Objects
     **/
    inner class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindData() {
            // These lines read the position at bind time. The click listeners below read
            // adapterPosition when the click happens, so they follow rows that have shifted after
            // removals.
            itemView.tv_video_date.text = (sdfModify.format(Date(listVideo[position].videoFile.lastModified())))
            itemView.tv_video_name.text = listVideo[position].videoTitle
            Glide.with(context).load(listVideo[position].videoFile.path).into(itemView.img_thumb)
            itemView.img_play.setOnClickListener {
                val videoFile = listVideo[adapterPosition].videoFile
                // The authority is the package name plus ".provider". A FileProvider with that
                // authority must cover the file's directory, or getUriForFile throws
                // IllegalArgumentException.
                val contentUri = FileProvider.getUriForFile(context, context.packageName + ".provider", videoFile)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(contentUri, "video/*")
                // Without this flag the receiving player could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(intent)

            }
            itemView.video.setOnLongClickListener {
                listener.removeVideo(adapterPosition)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }
    }

    fun removeVideo(position:Int){
        // NO_POSITION (-1) comes from a holder that is already being removed. Passing it to
        // removeAt would throw IndexOutOfBoundsException.
        if(position==RecyclerView.NO_POSITION){
            return
        }
        listVideo.removeAt(position)
        notifyItemRemoved(position);
    }
}
