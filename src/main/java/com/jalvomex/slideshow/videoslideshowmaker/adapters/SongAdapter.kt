/*
 * Lists songs in a RecyclerView, one row per Song in arr, and reports taps by position through
 * ItemCLickListener. setData replaces the list and redraws every row. Each bind fills in name,
 * artist and duration, marks chosen songs with a different background, and reads embedded album
 * art from the song's file.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.entities.Song
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal

import java.text.SimpleDateFormat
import java.util.TimeZone

class SongAdapter(var context: Context, var onItemClickListener: ItemCLickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the list given to setData itself, not a copy, and rows read it by adapter position.
     */
    var arr = ArrayList<Song>()

    /**
     * Formats timeMusic as milliseconds in UTC, so no zone offset shifts the minutes. Minutes wrap
     * at an hour, so the hours are put in front: 3,725,000 ms shows "1:02:05".
     */
    @SuppressLint("SimpleDateFormat")
    private var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_song, viewGroup, false)
        return SongViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arr.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SongViewHolder) {
            holder.bind()
        }
    }

    fun setData(arrSong: ArrayList<Song>) {
        this.arr = arrSong;
        notifyDataSetChanged()
    }

    inner class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            // adapterPosition is read when binding, and isChoose picks the selected or plain
            // background for the whole row.
            val song = arr[adapterPosition]
            if (song.isChoose) {
                itemView.findViewById<RelativeLayout>(R.id.item_song).setBackgroundResource(R.drawable.bg_item_song_selected)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.item_song).setBackgroundResource(R.drawable.bg_item_song)
            }
            itemView.findViewById<TextViewBold>(R.id.tv_song_name).text = song.nameSong
            itemView.findViewById<TextViewNormal>(R.id.tv_song_artist).text = song.nameArtist
            // Hours appear only from 3,600,000 ms on, so shorter songs show just mm:ss; for
            // example, 185,000 ms gives 03:05.
            itemView.findViewById<TextViewNormal>(R.id.tv_duration).text = (if (song.timeMusic >= 3600000) "${song.timeMusic / 3600000}:" else "") + simpleDateFormat.format(song.timeMusic)
            // The click reports the position at tap time, so it stays correct after rows move.
            itemView.findViewById<RelativeLayout>(R.id.item_song).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onItemClickListener.onItemClick(adapterPosition)
                }
            })

            // embedded album art, or the app icon when the file has none
            val mediaMetadataRetriever = MediaMetadataRetriever()
            // This reads the file on every bind. A path that cannot be opened makes setDataSource
            // throw, and the row then shows the app icon. The retriever is released each time.
            val art = try {
                mediaMetadataRetriever.setDataSource(song.path)
                mediaMetadataRetriever.getEmbeddedPicture()
            } catch (e: RuntimeException) {
                null
            } finally {
                mediaMetadataRetriever.release()
            }

            if (art != null) {
                // The picture bytes are decoded at full size into a bitmap for the row's image
                // view.
                val songImage = BitmapFactory.decodeByteArray(art, 0, art.size);
                itemView.findViewById<ImageView>(R.id.img_song).setImageBitmap(songImage)
            } else {
                // Rows without art are reset to the launcher icon, so a recycled view never keeps
                // an earlier song's picture.
                itemView.findViewById<ImageView>(R.id.img_song).setImageDrawable(context.resources.getDrawable(R.mipmap.ic_launcher))
            }
        }
    }

    /**
     * Implemented by the caller to react to a tapped row; the adapter itself does not change
     * isChoose.
     */
    interface ItemCLickListener {
        fun onItemClick(position: Int)
    }
}
