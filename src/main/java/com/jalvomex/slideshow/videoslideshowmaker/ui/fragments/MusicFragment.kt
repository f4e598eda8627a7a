/*
 * Offers a horizontal strip of built-in theme tracks and passes the chosen track's path and name
 * to the host through MusicFragmentListener. The fixed list is copied into listAudio in onCreate,
 * and the adapter is built over that copy with the SlideShowActivity stored in onAttach. A tap at
 * a position inside listAudio picks that track. A tap at any later position opens
 * SongGalleryActivity through the activity, so its result goes back to the activity under
 * CODE_REQUEST_MUSIC.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.AudioAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.AudioObject
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SongGalleryActivity
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import com.jalvomex.slideshow.videoslideshowmaker.utils.SpaceItemDecorationHorizontal

class MusicFragment : Fragment() {
    private lateinit var adapter: AudioAdapter
    private lateinit var fragmentListener: MusicFragmentListener
    private lateinit var activity: SlideShowActivity
    /**
     * Built-in tracks: display name, audio file in the theme folder, and thumbnail path; changes
     * made after onCreate do not reach the adapter, which holds the copy.
     */
    var list = listOf<AudioObject>(
            AudioObject("Funny",
                    "${Constants.Path.FOLDER_THEME}/audio_funny.m4a",
                    "music/thumbnails/img_funny.png"

            ),
            AudioObject(
                    "Romantic",
                    "${Constants.Path.FOLDER_THEME}/audio_romantic.m4a",
                    "music/thumbnails/img_romantic.png"
            ),
            AudioObject(
                    "Rainy",
                    "${Constants.Path.FOLDER_THEME}/audio_rain.m4a",
                    "music/thumbnails/img_rainy.png"
            ),
            AudioObject(
                    "EDM",
                    "${Constants.Path.FOLDER_THEME}/audio_edm.m4a",
                    "music/thumbnails/img_edm.png"
            ),
            AudioObject(
                    "Autumn",
                    "${Constants.Path.FOLDER_THEME}/audio_autumn.m4a",
                    "music/thumbnails/img_autumn.jpg"
            )
    )

    private val listAudio = ArrayList<AudioObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is given this mutable copy, not the read-only list.
        listAudio.addAll(list)
        adapter = AudioAdapter(activity, listAudio)
        adapter.listener = (object : AudioAdapter.OnClickItemListener {
            override fun onClickItemListener(position: Int) {
                // Positions at or past the end of listAudio fall to the else branch, which opens
                // the song picker and does not pick a track.
                if (position<listAudio.size){
                    // Both fields are forced non-null here, so every entry needs a path and a
                    // name; fragmentListener must already be set through newInstance.
                    fragmentListener.changeMusic(listAudio[position].audioPath!!,listAudio[position].audioName!!)
                }else{
                    // The request is started on the activity, so the picked song arrives in the
                    // activity's onActivityResult and not in this fragment's.
                    activity.startActivityForResult(Intent(activity,SongGalleryActivity::class.java),Constants.Code.CODE_REQUEST_MUSIC)
                }
            }
        })
        }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rc_music).setHasFixedSize(true)
        // Adds a gap of R.dimen._3sdp pixels between items in the horizontal strip.
        requireView().findViewById<RecyclerView>(R.id.rc_music).addItemDecoration(SpaceItemDecorationHorizontal(resources.getDimensionPixelSize(R.dimen._3sdp)))
        requireView().findViewById<RecyclerView>(R.id.rc_music).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rc_music).adapter = adapter
        Log.e("MUSIC_FRAGMENT", "request")

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a SlideShowActivity host is stored; onCreate needs it to build the adapter, and the
        // lateinit read throws if it was never set.
        if (context is SlideShowActivity) {

            this.activity = context

        }
    }

    /**
     * Rebinds every row from listAudio; it must be called only after onCreate has created the
     * adapter.
     */
    fun requestLayoutRecyclerView() {
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(fragmentListener: MusicFragmentListener): MusicFragment {
            val fragment = MusicFragment()
            // The listener is set on the instance and not saved in arguments, so it exists only on
            // fragments made through this factory.
            fragment.fragmentListener = fragmentListener
            return fragment
        }
    }

    interface MusicFragmentListener {
        /**
         * Gets the selected track's file path and display name.
         */
        fun changeMusic(pathAudio: String,audioName:String)
    }

}
