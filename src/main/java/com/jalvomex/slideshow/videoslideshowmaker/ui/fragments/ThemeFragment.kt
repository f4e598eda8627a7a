/*
 * Shows a horizontal list of themes and keeps the selected position in index and its type in
 * themeVideo. newInstance supplies the listener, the image lists and the starting theme type.
 * onViewCreated finds that type's position and marks it selected before attaching the adapter.
 * Tapping a different item reports the old and new types to the listener, moves the selection in
 * the adapter and updates index and themeVideo. For types 7, 8 and 9, that update happens only
 * inside the rewarded-ad callback, so until the reward arrives nothing changes.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.reward.RewardItem
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.ThemeAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.THEME
import com.jalvomex.slideshow.videoslideshowmaker.entities.ThemeObj
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.utils.Ads
import com.jalvomex.slideshow.videoslideshowmaker.utils.InitData
import com.jalvomex.slideshow.videoslideshowmaker.utils.SpaceItemDecorationHorizontal

class ThemeFragment : Fragment() {
    private var arrImage: ArrayList<Bitmap> = ArrayList()
    private var arrImageObj: ArrayList<ImageSlideObj> = ArrayList()
    /**
     * The applied theme type; it stays THEME.NONE unless newInstance passes another value.
     */
    private var themeVideo: Int = THEME.NONE
    private var themeList: ArrayList<ThemeObj> = ArrayList()
    private lateinit var listener: ThemeFragmentListener
    private lateinit var adapter: ThemeAdapter
    /**
     * Position in themeList of themeVideo; kept in step with the adapter's selected item by
     * changeStatus.
     */
    var index: Int = (0)
    private lateinit var activity: SlideShowActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate so the list exists before initView searches it in onViewCreated.
        themeList = InitData.initTheme(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Requires themeList to hold an entry of type themeVideo; indexOfFirst returns -1 when
        // none matches, and adapter.arr[index] would then fail.
        index = themeList.indexOfFirst { it.type == themeVideo }
        initRCTheme()
    }

    private fun initRCTheme() {
        view!!.findViewById<RecyclerView>(R.id.rc_theme).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.rc_theme).addItemDecoration(
                SpaceItemDecorationHorizontal(this.resources.getDimensionPixelSize(R.dimen._3sdp))
            )
        adapter =
            ThemeAdapter(requireContext(), themeList, object : ThemeAdapter.ItemListener {
                override fun onClickItem(pos: Int) {
                    // The theme already selected changes nothing, so no ad is asked for it.
                    if (pos == index) return

                    // Types 7, 8 and 9 are unlocked by watching a rewarded ad
                    if (themeList[pos].type == 7 || themeList[pos].type == 8 || themeList[pos].type == 9) {
                        // The ad may finish after other taps have already moved index, so the
                        // callback re-reads index instead of using its value at tap time.
                        Ads.loadVideoRewardedAds(activity, object : Ads.OnAdsRewardedListener {
                            override fun onRewarded(p0: RewardItem?) {
                                // Repeats the early check because a non-ad tap made while the ad
                                // was loading may have already selected this position.
                                if (pos == index) {
                                    return
                                }
                                // Called before index changes so the first argument is still the
                                // old type; for example, with index 2 and pos 5, the listener gets
                                // the types at 2 and 5, then changeStatus(2, 5) runs and index
                                // becomes 5.
                                listener.onClickTheme(
                                    adapter.getItem(index).type,
                                    adapter.getItem(pos).type
                                )

                                adapter.changeStatus(index, pos)
                                index = pos
                                themeVideo = themeList[index].type
                                adapter.isClick = true
                            }
                        })

                    } else {
                        listener.onClickTheme(adapter.getItem(index).type, adapter.getItem(pos).type)
                        adapter.changeStatus(index, pos)
                        index = pos
                        themeVideo = themeList[index].type
                        adapter.isClick = true
                    }
                }
            })
        // Marks the starting item before the adapter is attached, so the first bind already shows
        // it as selected.
        adapter.arr[index].status = true
        view!!.findViewById<RecyclerView>(R.id.rc_theme).adapter = adapter
    }

    interface ThemeFragmentListener {
        fun onClickTheme(@THEME typeBefore :Int, @THEME typeCurrent :Int)
    }

    /**
     * Assigned only for a SlideShowActivity host; the rewarded-ad path needs it, because it passes
     * activity to Ads.loadVideoRewardedAds.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is SlideShowActivity) {
            activity = context
        }
    }

    companion object {
        fun newInstance(
            arr: ArrayList<Bitmap>,
            arrObj: ArrayList<ImageSlideObj>,
            themeVideo: Int,
            fragmentListener: ThemeFragmentListener
        ): ThemeFragment {
            // addAll puts the caller's items into this fragment's own lists, so adding to or
            // removing from the caller's lists later does not change them; the items themselves
            // are shared.
            val fragment = ThemeFragment()
            fragment.listener = fragmentListener
            fragment.arrImage.addAll(arr)
            fragment.arrImageObj.addAll(arrObj)
            fragment.themeVideo = themeVideo
            return fragment
        }
    }
}
