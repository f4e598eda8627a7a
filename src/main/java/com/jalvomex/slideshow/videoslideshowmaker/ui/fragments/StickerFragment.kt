/*
 * Shows a fixed six-column row of sticker category thumbnails and, below it, a five-column grid
 * filled with the chosen category's sticker list. Tapping a thumbnail opens its grid, and tapping
 * the same one again closes it. Picking a sticker moves it to the front of the recent list, saves
 * that list as JSON in AppPreferences, passes it to the listener with a generated id and closes
 * the grid. thumbAdapter.chooseIndex holds the open category, with -1 meaning none. onAttach must
 * supply a SlideShowActivity before onCreate runs, and newInstance must set the listener before
 * any sticker is picked.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.StickerAdapter
import com.jalvomex.slideshow.videoslideshowmaker.adapters.StickerThumbAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.StickerThumbObj
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.StickerFragmentListener
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.StickerCreator
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils

import kotlinx.android.synthetic.main.fragment_sticker.view.*

import java.util.ArrayList

class StickerFragment : Fragment() {


    /**
     * Set only by newInstance; a sticker pick dereferences it with !!, so a fragment built any
     * other way throws there.
     */
    var listenerFragment: StickerFragmentListener? = null
    var thumbAdapter: StickerThumbAdapter? = null
    var stickerAdapter: StickerAdapter? = null
    /**
     * Assigned in onAttach only when the host is a SlideShowActivity; onCreate uses it with !!, so
     * any other host fails in onCreate.
     */
    var slideShowActivity: SlideShowActivity? = null
    var listThumb: ArrayList<StickerThumbObj> = arrayListOf()

    /**
     * The same list object serves as the Recent tab's adapter data, and it is edited in place on
     * each pick.
     */
    private var listStickerRecent: ArrayList<String> = arrayListOf()
    private var listStickerEmoji: ArrayList<String> = arrayListOf()
    private var listStickerSummer: ArrayList<String> = arrayListOf()
    private var listStickerLove: ArrayList<String> = arrayListOf()
    private var listStickerText: ArrayList<String> = arrayListOf()
    private var listStickerBirthday: ArrayList<String> = arrayListOf()

    companion object {
        @JvmStatic
        fun newInstance(listenerFragment: StickerFragmentListener) =
            StickerFragment().apply {
                this.listenerFragment = listenerFragment
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listThumb.clear()
        // The order of these six entries fixes the positions 0–5 that stickerThumbListener maps to
        // category lists.
        listThumb.addAll(arrayListOf(
            StickerThumbObj(R.drawable.ic_sticker_recent_normal, R.drawable.ic_sticker_recent_click),
            StickerThumbObj(R.drawable.ic_sticker_emoji_normal, R.drawable.ic_sticker_emoji_click),
            StickerThumbObj(R.drawable.ic_sticker_summer_normal, R.drawable.ic_sticker_summer_click),
            StickerThumbObj(R.drawable.ic_sticker_love_normal, R.drawable.ic_sticker_love_click),
            StickerThumbObj(R.drawable.ic_sticker_text_normal, R.drawable.ic_sticker_text_click),
            StickerThumbObj(R.drawable.ic_sticker_birthday_normal, R.drawable.ic_sticker_birthday_click)))

        thumbAdapter = StickerThumbAdapter(slideShowActivity!!, listThumb)
        thumbAdapter!!.listener = stickerThumbListener

        listStickerRecent = StickerCreator.createListRecent()
        listStickerEmoji = StickerCreator.createListEmoji()
        listStickerSummer = StickerCreator.createListSummer()
        listStickerLove = StickerCreator.createListLove()
        listStickerText = StickerCreator.createListText()
        listStickerBirthday = StickerCreator.createListBirthday()

        // Starts empty; listSticker is swapped to a category list whenever a thumbnail is chosen.
        stickerAdapter = StickerAdapter(slideShowActivity!!, arrayListOf())
        stickerAdapter!!.listener = listenerAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sticker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.rv_sticker_thumb.setHasFixedSize(true)
        // Six columns match the six thumbnails, so they sit in one row that cannot scroll either
        // way.
        view.rv_sticker_thumb.layoutManager = object : GridLayoutManager(slideShowActivity, 6) {

            override fun canScrollHorizontally(): Boolean {
                return false // Disables horizontal scrolling.
            }

            override fun canScrollVertically(): Boolean {
                return false // Disables vertical scrolling.
            }
        }
        view.rv_sticker_thumb.adapter = thumbAdapter

        // this.view is the view just returned by onCreateView; the sticker grid stays hidden until
        // a category is chosen.
        this.view!!.findViewById<RecyclerView>(R.id.rv_sticker).visibility = View.GONE
        view.rv_sticker.setHasFixedSize(true)
        view.rv_sticker.layoutManager = GridLayoutManager(slideShowActivity, 5)
        view.rv_sticker.adapter = stickerAdapter

        // Swallows clicks on the fragment background
        this.view!!.findViewById<RelativeLayout>(R.id.layout_fragment).setOnClickListener{

        }

    }


    private val stickerThumbListener = object : StickerThumbAdapter.StickerThumbListener{
        override fun onItemClick(position: Int) {
            // A second tap on the open category closes the panel and resets the selection to -1
            // and the data to an empty list.
            if (position == thumbAdapter!!.chooseIndex) {
                view!!.findViewById<RecyclerView>(R.id.rv_sticker).visibility = View.GONE
                thumbAdapter!!.chooseIndex = -1
                stickerAdapter!!.listSticker = arrayListOf()
            } else {
                Log.e("ADAPTER_POS", "Activity "+position)
                view!!.findViewById<RecyclerView>(R.id.rv_sticker).visibility = View.VISIBLE
                thumbAdapter!!.chooseIndex = position
                // Each position selects the list that onCreate built for it. A position outside
                // 0–5 matches no branch and leaves listSticker as it was.
                when(position){
                    0 -> {
                        stickerAdapter!!.listSticker = listStickerRecent
                    }
                    1 -> {
                        Log.e("ACTIVITY_TOUCH", listStickerSummer.size.toString())
                        stickerAdapter!!.listSticker = listStickerEmoji
                    }
                    2 -> {
                        Log.e("ACTIVITY_TOUCH", listStickerSummer.size.toString())
                        stickerAdapter!!.listSticker = listStickerSummer
                    }
                    3 -> {
                        stickerAdapter!!.listSticker = listStickerLove
                    }
                    4 -> {
                        stickerAdapter!!.listSticker = listStickerText
                    }
                    5 -> {
                        stickerAdapter!!.listSticker = listStickerBirthday
                    }
                }
            }
            // Both adapters are fully redrawn because chooseIndex and listSticker were replaced
            // without item-level notifications.
            thumbAdapter!!.notifyDataSetChanged()
            stickerAdapter!!.notifyDataSetChanged()
        }
    }
    private var listenerAdapter = object : StickerAdapter.OnClickItemListener{
        override fun onClickItem(position: Int) {
            // The URL is read before the recent list changes, because in the Recent tab
            // listSticker is that same list object.
            val stickerUrl = stickerAdapter!!.listSticker[position]
            // In the Recent tab, the tapped entry moves from its slot to the front, so the size
            // stays the same. From any other tab, the last entry is dropped and the new one is put
            // first. For example, recent [a,b,c] plus x from Emoji gives [x,a,b]. That branch
            // needs a non-empty recent list, and it does not check for an existing copy of the
            // URL.
            if (thumbAdapter!!.chooseIndex == 0){
                listStickerRecent.removeAt(position)
            } else {
                listStickerRecent.removeAt(listStickerRecent.size - 1)
            }
            listStickerRecent.add(0, stickerUrl)
            // The whole reordered list is saved on every pick.
            AppPreferences.recentList = Gson().toJson(listStickerRecent)

            listenerFragment!!.onAddSticker(Utils.generateId(), stickerUrl)
            // After a pick, the panel closes the same way as a second tap on the open thumbnail.
            view!!.findViewById<RecyclerView>(R.id.rv_sticker).visibility = View.GONE
            thumbAdapter!!.chooseIndex = -1
            stickerAdapter!!.listSticker = arrayListOf()
            thumbAdapter!!.notifyDataSetChanged()
            stickerAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any other context leaves slideShowActivity null.
        if (context is SlideShowActivity){
            slideShowActivity = context

        }
    }
    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Returns 1 after closing an open sticker panel and resetting the selection, or 0 when no
     * category is open and nothing changes.
     */
    fun handleBackForResult() = run {
        if (thumbAdapter!!.chooseIndex == -1){
            0
        } else{
            view!!.findViewById<RecyclerView>(R.id.rv_sticker).visibility = View.GONE
            thumbAdapter!!.chooseIndex = -1
            stickerAdapter!!.listSticker = arrayListOf()
            thumbAdapter!!.notifyDataSetChanged()
            stickerAdapter!!.notifyDataSetChanged()
            1
        }
    }
}
