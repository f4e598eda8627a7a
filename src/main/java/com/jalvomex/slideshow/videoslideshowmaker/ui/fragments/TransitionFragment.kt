/*
 * Shows two horizontal lists, the slideshow images in rc_image and the available transitions in
 * rc_top, and keeps them in step through the shared fields indexImage and selectedTransition.
 * Tapping an image moves the transition highlight to the transition index stored on that image.
 * Tapping a transition writes it onto the current image through imageAdapter.changeTransition and
 * reports it to the listener. The transition adapter has to exist before the image list is built,
 * because the image setup already moves its highlight. Thumbnails are read from assets by a
 * background task and handed to the adapter one row at a time.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.android.gms.ads.reward.RewardItem
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.ImageSlideAdapter
import com.jalvomex.slideshow.videoslideshowmaker.adapters.TransitionAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.TransitionObj
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.utils.Ads
import com.jalvomex.slideshow.videoslideshowmaker.utils.AssetReader
import com.jalvomex.slideshow.videoslideshowmaker.utils.InitData
import com.jalvomex.slideshow.videoslideshowmaker.utils.SpaceItemDecorationHorizontal
import kotlinx.android.synthetic.main.fragment_transition_filter.*

class TransitionFragment : Fragment() {
    // Callbacks to the host; onDestroyView only passes on the fragment's own view teardown.
    interface TransitionFragmentListener {
        fun onClickImage(index: Int)
        fun onClickTransition(index: Int, indexTransition: Int, thumb: String?, resFragment: Int)
        fun onDestroyView()
    }
    private var activity: SlideShowActivity? = null
    // Filled with what copyObject returns for each input item, not with the caller's items.
    private var arrImage = ArrayList<ImageSlideObj>()
    private lateinit var imageAdapter : ImageSlideAdapter
    private lateinit var adapter: TransitionAdapter
    var indexImage = 0
    // -1 means no transition is highlighted; the old value is always passed to
    // adapter.changeStatus as the row to clear.
    var selectedTransition = -1
    var listener : TransitionFragmentListener? = null
    companion object{
        /**
         * arrImage is filled here, before any view exists; initRCImage reads arrImage[0], so the
         * list given must not be empty.
         */
        fun newInstance(arr : ArrayList<ImageSlideObj>, listener : TransitionFragmentListener) : TransitionFragment{
            val fragment = TransitionFragment()
            fragment.listener = listener
            for(p in arr)
                fragment.arrImage.add(p.copyObject())
            return fragment

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transition_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener?.onDestroyView()
        // Reset so that a rebuilt view starts on image 0, which initRCImage marks as selected
        // without setting indexImage itself.
        indexImage  = 0
        selectedTransition = -1
    }

    private fun initView(){
        // Runs first because initRCImage calls adapter.changeStatus on the transition adapter.
        initRCTransition()
        initRCImage()
    }

    private fun initRCTransition() {
        rc_top.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        val list = InitData.initTransition()
        adapter = TransitionAdapter(context!!, list,
            object : TransitionAdapter.ItemListener{
                override fun onClickItem(pos: Int) {
                    val slideShowActivity = activity!!
                    // While the activity plays the video, a tap only shows a message and changes
                    // nothing.
                    if (slideShowActivity.isVideoRunning){
                        Toast.makeText(slideShowActivity, R.string.cannot_edit_video_when_play_video, Toast.LENGTH_SHORT).show()
                        return
                    }
                    when(list[pos].type){
                        // These transitions are applied only after a rewarded video ad
                        16, 17, 18, 19, 20 -> {
                            Ads.loadVideoRewardedAds(slideShowActivity, object : Ads.OnAdsRewardedListener{
                                override fun onRewarded(rewardItem: RewardItem?) {
                                    // Tapping the row that is already selected changes nothing.
                                    if (selectedTransition == pos) return

                                    val item = adapter.getItem(pos)
                                    // For example, with indexImage 2 and pos 5, image 2 takes the
                                    // type of transition 5 and stores 5 as its index, and the
                                    // highlight moves from the old selectedTransition to 5.
                                    imageAdapter.changeTransition(indexImage, item.type, pos)
                                    listener?.onClickTransition(indexImage, pos, item.path, item.resFragment)
                                    adapter.changeStatus(selectedTransition, pos)
                                    selectedTransition = pos
                                }
                            })
                        }
                        else -> {
                            if (selectedTransition == pos) return
                            val item = adapter.getItem(pos)
                            imageAdapter.changeTransition(indexImage, item.type, pos)
                            listener?.onClickTransition(indexImage, pos, item.path, item.resFragment)
                            adapter.changeStatus(selectedTransition, pos)
                            selectedTransition = pos
                        }
                    }


                }

            })
        // Each thumbnail comes back with its row position, so rows fill in as their bitmaps load;
        // the task is started before the adapter is attached to rc_top.
        LoaderThumbTransitionTask(loadThumbListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adapter.arr)
        rc_top.adapter = adapter
    }

    private val loadThumbListener = object : LoadThumbListener{
        override fun updateBitmap(pair: Pair<Int, Bitmap?>) {
            // pair.first is the position in adapter.arr that the bitmap belongs to.
            adapter.updateThumbs(pair.first, pair.second!!)
        }
    }


    inner class LoaderThumbTransitionTask(private val listener: LoadThumbListener) : AsyncTask<ArrayList<TransitionObj>, Pair<Int, Bitmap?>, Boolean>(){
        // Taken when the task is made: the fragment loses its context once it is detached, which
        // may come while the thumbnails still load.
        private val appContext = context!!.applicationContext

        override fun doInBackground(vararg params: ArrayList<TransitionObj>): Boolean {
            // Counts in the order of the list, so each index matches the row that holds the
            // transition.
            var index = 0
            val list = params[0]
            for (transition in list){
                val bitmap = AssetReader.readBitmapFromAsset(appContext, transition.thumb)
                publishProgress(Pair(index, bitmap))
                index++
            }

            return true
        }


        override fun onProgressUpdate(vararg values: Pair<Int, Bitmap?>) {
            // Runs on the main thread; each publishProgress call sends one pair, so only values[0]
            // is used.
            listener.updateBitmap(values[0])

        }
    }

    // Lets the task give each loaded bitmap back to the fragment on the main thread.
    interface LoadThumbListener{
        fun updateBitmap(pair: Pair<Int, Bitmap?>)
    }


    private fun initRCImage() {
        rc_image.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        // Sets the gap between image items to the _8sdp dimension.
        rc_image.addItemDecoration(SpaceItemDecorationHorizontal(resources.getDimensionPixelSize(R.dimen._8sdp)))
        imageAdapter = ImageSlideAdapter(context!!,
            object : ImageSlideAdapter.ImageClickListener{
                @SuppressLint("SetTextI18n")
                override fun onClick(pos: Int) {
                    val slideShowActivity = activity!!
                    if (slideShowActivity.isVideoRunning){
                        Toast.makeText(slideShowActivity, R.string.cannot_edit_video_when_play_video, Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Tapping the image that is already selected changes nothing.
                    if (indexImage == pos) return
                    imageAdapter.changeStatus(indexImage, pos)
                    val item = imageAdapter.getItem(pos)
                    indexImage = pos

                    // For example, if image 3 stores indexTransition 7, the highlight moves from
                    // the previous selectedTransition to row 7 and rc_top scrolls so row 7 is
                    // shown.
                    adapter.changeStatus(selectedTransition, item.indexTransition)
                    selectedTransition = item.indexTransition
                    rc_top.scrollToPosition(selectedTransition)
                    listener?.onClickImage(pos)
                }

            }, false
        )
        // Marks the first image as selected before the list is given to the adapter, matching
        // indexImage 0.
        arrImage[0].status = true
        adapter.changeStatus(selectedTransition, arrImage[0].indexTransition)
        selectedTransition = arrImage[0].indexTransition
        rc_top.scrollToPosition(selectedTransition)
        // Tells the host that image 0 is the current one before either list is shown.
        listener?.onClickImage(0)
        imageAdapter.setList(arrImage)
        rc_image.adapter = imageAdapter
    }

    // indexImage and selectedTransition are kept, so the current selection stays in place after a
    // reload.
    fun reloadRecyclerView(images: ArrayList<ImageSlideObj>) {
        arrImage.clear()
        for(p in images){
            arrImage.add(p.copyObject())
        }
        imageAdapter.setList(arrImage)
    }



    // The activity is stored only when the host is a SlideShowActivity; the click handlers read
    // isVideoRunning from it.
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is SlideShowActivity){
            activity = context
        }

    }
}
