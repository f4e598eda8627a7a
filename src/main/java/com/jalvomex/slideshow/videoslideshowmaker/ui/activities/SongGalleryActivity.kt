/*
 * Lets the user pick one song from the device's music and returns its path and name to the calling
 * activity as a result. On creation it queries MediaStore for music rows and sorts them by
 * lowercased nameSong. It then shows them through a SongAdapter in a vertical RecyclerView. Taps
 * toggle a row's isChoose flag and clear the previously tapped row, which is tracked by
 * oldPosition and mirrored in isChoose. The choose button finishes with RESULT_OK only while a
 * song is selected; otherwise it shows a toast.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.Toast

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.SongAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.Song
import com.jalvomex.slideshow.videoslideshowmaker.utils.Ads
import com.jalvomex.slideshow.videoslideshowmaker.utils.SpaceItemDecorationVertical
import kotlinx.android.synthetic.main.activity_song_gallery.*

class SongGalleryActivity : AppCompatActivity() {

    // True while the last tapped row is selected; tapping that same row again sets it back to
    // false.
    private var isChoose: Boolean = false
    private var arrSong = ArrayList<Song>()
    // Index of the last tapped row, starting at 0 before any tap.
    private var oldPosition: Int = 0
    private lateinit var songAdapter: SongAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_gallery)
        // The list must be loaded before initView, because initView hands arrSong to the adapter.
        arrSong=getSongList(this)
        initView()
        img_back_song_gallery.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        img_choose_song.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                if(isChoose){
                    var intent=Intent(this@SongGalleryActivity,MainActivity::class.java)
                    // Because isChoose is true, oldPosition points at the selected row, so its
                    // path and name are the ones returned.
                    intent.putExtra("STRING_PATH_SONG",arrSong.get(oldPosition).path)
                    intent.putExtra("STRING_SONG_NAME",arrSong.get(oldPosition).nameSong)
                    Log.e("aaaaaa"," " + oldPosition.toString() + " - " +arrSong.get(oldPosition).path)
                    setResult(RESULT_OK,intent)
                    finish()
                }else{
                    Toast.makeText(baseContext,"Please select a song",Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    private fun initView() {
        rc_song.layoutManager=LinearLayoutManager(baseContext,LinearLayoutManager.VERTICAL,false)
        rc_song.addItemDecoration(SpaceItemDecorationVertical(resources.getDimensionPixelSize(R.dimen._8sdp)))
        songAdapter= SongAdapter(this,object :SongAdapter.ItemCLickListener{
            override fun onItemClick(position: Int) {
                // isChoose is taken from the flag before it flips, so it holds the new state.
                // Example: tapping unselected row 3 sets isChoose to true and marks row 3. Because
                // 0 differs from 3, row 0 is cleared and oldPosition becomes 3. Tapping row 3
                // again sets isChoose to false and unmarks it, and oldPosition stays 3.
                isChoose=!arrSong.get(position).isChoose
                arrSong.get(position).isChoose=!arrSong.get(position).isChoose
                songAdapter?.notifyItemChanged(position)
                if(oldPosition!=position){
                    // This runs only when a different row was tapped, which keeps at most one row
                    // selected.
                    arrSong.get(oldPosition).isChoose=false
                    songAdapter?.notifyItemChanged(oldPosition)
                    oldPosition=position
                }

            }
        })
        songAdapter.setData(arrSong)
        rc_song.adapter=songAdapter

        Ads.loadBannerAds(this, layout_ads)
    }

    private fun getSongList(context: Context): ArrayList<Song> {
        val contentResolver = context.contentResolver
        val musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // Only rows whose is_music value is nonzero are returned, ordered by title.
        val cursor = contentResolver.query(musicUri, null, "is_music!= 0", null, android.provider.MediaStore.Audio.Media.TITLE + " ASC")
        val songs = ArrayList<Song>()
        // A null cursor or an empty result leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            val title = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE)
            val id = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID)
            val artist = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST)
            val duration = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION)
            val path = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA)
            val ablum = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM)
            val ablumId = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID)
            do {
                val currentId = cursor.getLong(id)
                val currentTitle = cursor.getString(title)
                val currentArtist = cursor.getString(artist)
                val currentDuration = cursor.getInt(duration)
                val currentPath = cursor.getString(path)
                val currentAblum = cursor.getString(ablum)
                val currentAblumId = cursor.getString(ablumId)
                songs.add(Song(currentId, currentPath, currentTitle, currentDuration, currentArtist))
            } while (cursor.moveToNext())
        }
        cursor?.close()
        // Re-sorts by lowercased nameSong, so case does not affect order; for example, "apple"
        // comes before "Banana". Each nameSong must be non-null here.
        songs.sortWith(Comparator { song, song2 -> song.nameSong!!.lowercase().compareTo(song2.nameSong!!.lowercase()) })
        return songs
    }
}
