/*
 * Shows two horizontal lists, one of filters and one of the slideshow images, and keeps each
 * image's chosen filter in step between them. newInstance stores the images and listener; once the
 * view exists, initRCFilter builds the filter adapter before initRCImage builds the image adapter,
 * an order needed because initRCImage calls adapterFilter. indexImage and selectedFilter hold the
 * current image and its highlighted filter; each tap updates both adapters, then reports to the
 * listener. While the activity reports a running video, taps only show a toast.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.android.gms.ads.reward.RewardItem
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.FilterAdapter
import com.jalvomex.slideshow.videoslideshowmaker.adapters.ImageSlideAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.utils.Ads
import com.jalvomex.slideshow.videoslideshowmaker.utils.InitData
import com.jalvomex.slideshow.videoslideshowmaker.utils.SpaceItemDecorationHorizontal

class FilterFragment : Fragment() {

	private lateinit var imageAdapter: ImageSlideAdapter
	private lateinit var adapterFilter: FilterAdapter
	/**
	 * Filled by newInstance and the reload methods; both init methods read index 0, so it must
	 * hold at least one image before the view is created.
	 */
	private var arrImage = arrayListOf<ImageSlideObj>()

	private var listFilter = InitData.initFilter()
	var listener: FilterFragmentListener? = null
	var indexImage = 0
	/**
	 * Position in listFilter that is highlighted; -1 until the first highlight, and it is passed
	 * as the old position to changeStatus.
	 */
	var selectedFilter = -1
	/**
	 * Set only in onAttach when the host is a SlideShowActivity; the click handlers dereference it
	 * with !!.
	 */
	private var activity: SlideShowActivity? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_transition_filter, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initView()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Resets the current image so a recreated view starts from the first image.
		indexImage = 0
		listener?.onDestroyView()
	}

	private fun initView() {
		initRCFilter()
		initRCImage()
	}

	private fun initRCFilter() {
		view!!.findViewById<RecyclerView>(R.id.rc_top).layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
		adapterFilter = FilterAdapter(context!!, listFilter, object : FilterAdapter.ItemListener {
			override fun onClickItem(pos: Int) {
				if (activity!!.isVideoRunning) {
					Toast.makeText(activity!!, R.string.cannot_edit_video_when_play_video, Toast.LENGTH_SHORT).show()
				} else {
					when (listFilter[pos].type) {
						// Types 111 to 115 are applied only inside onRewarded, so if no reward
						// arrives nothing changes; the selectedFilter check runs at reward time,
						// against the selection at that moment.
						111, 112, 113, 114, 115 -> Ads.loadVideoRewardedAds(activity!!, object : Ads.OnAdsRewardedListener {
							override fun onRewarded(rewardItem: RewardItem?) {
								if (selectedFilter == pos) return
								val item = adapterFilter.getItem(pos)
								imageAdapter.changeFilter(indexImage, item.type, pos)
								listener?.onChangeFilter(indexImage, pos, item.thumb, item.resFragment)
								// The old selectedFilter must reach changeStatus before it is replaced
								// by pos.
								adapterFilter.changeStatus(selectedFilter, pos)
								selectedFilter = pos
							}
						})
						else -> {
							// Tapping the filter already highlighted does nothing. Otherwise the
							// filter is set on the current image, the listener gets its thumb and
							// resFragment, and the highlight moves from the old position to pos.
							if (selectedFilter == pos) return
							val item = adapterFilter.getItem(pos)
							imageAdapter.changeFilter(indexImage, item.type, pos)
							listener?.onChangeFilter(indexImage, pos, item.thumb, item.resFragment)
							adapterFilter.changeStatus(selectedFilter, pos)
							selectedFilter = pos
						}
					}
				}
			}
		})

		// Requires a non-empty arrImage. The first image starts selected, and its stored filter is
		// highlighted. selectedFilter is passed before being overwritten so changeStatus can clear the
		// previous highlight.
		arrImage[0].status = true
		val indexFilter = arrImage[0].indexFilter
		Log.e("RELOAD", "02 $indexFilter $selectedFilter")
		adapterFilter.changeStatus(selectedFilter, indexFilter)
		selectedFilter = indexFilter
		if (view!!.findViewById<RecyclerView>(R.id.rc_top) != null) {
			view!!.findViewById<RecyclerView>(R.id.rc_top).scrollToPosition(selectedFilter)
			Log.e("FILTER_FRAGMENT", "notNull $selectedFilter")
		} else {
			Log.e("FILTER_FRAGMENT", "null $selectedFilter")
		}
		view!!.findViewById<RecyclerView>(R.id.rc_top).adapter = adapterFilter
	}

	private fun initRCImage() {
		view!!.findViewById<RecyclerView>(R.id.rc_image).layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
		// Added once: reloadImageList runs this again on the same list.
		if (view!!.findViewById<RecyclerView>(R.id.rc_image).itemDecorationCount == 0)
			view!!.findViewById<RecyclerView>(R.id.rc_image).addItemDecoration(SpaceItemDecorationHorizontal(resources.getDimensionPixelSize(R.dimen._8sdp)))
		imageAdapter = ImageSlideAdapter(context!!, object : ImageSlideAdapter.ImageClickListener {
			@SuppressLint("SetTextI18n")
			override fun onClick(pos: Int) {
				if (activity!!.isVideoRunning) {
					Toast.makeText(activity!!, R.string.cannot_edit_video_when_play_video, Toast.LENGTH_SHORT).show()
				} else {
					// Tapping the current image does nothing. Otherwise the filter list follows
					// the image's stored filter: tapping image 2 whose indexFilter is 4 moves the
					// filter highlight from selectedFilter to 4 and scrolls rc_top there.
					if (indexImage == pos) return
					imageAdapter.changeStatus(indexImage, pos)
					val indexFilter = imageAdapter.getItem(pos).indexFilter
					indexImage = pos
					adapterFilter.changeStatus(selectedFilter, indexFilter)
					selectedFilter = indexFilter
					view!!.findViewById<RecyclerView>(R.id.rc_top).scrollToPosition(selectedFilter)
					listener?.onClickImage(pos)
				}
			}
		}, false)

		// Every run, including through reloadImageList, returns the selection to the first image,
		// highlights its filter and reports image 0 to the listener before the list reaches the
		// adapter.
		indexImage = 0
		arrImage[0].status = true
		val indexFilter = arrImage[0].indexFilter
		Log.e("RELOAD", "01 $indexFilter")
		adapterFilter.changeStatus(selectedFilter, indexFilter)
		selectedFilter = indexFilter
		view!!.findViewById<RecyclerView>(R.id.rc_top).scrollToPosition(selectedFilter)
		listener?.onClickImage(0)
		imageAdapter.setList(arrImage)
		view!!.findViewById<RecyclerView>(R.id.rc_image).adapter = imageAdapter
	}

	override fun onAttach(context: Context?) {
		super.onAttach(context)
		if (context is SlideShowActivity)
			activity = context
	}

	companion object {
		/**
		 * Listener and images are set before the fragment is attached; each element is added
		 * through copyObject.
		 */
		fun newInstance(arr: ArrayList<ImageSlideObj>, listener: FilterFragmentListener): FilterFragment {
			val fragment = FilterFragment()
			fragment.listener = listener
			arr.forEach {
				Log.e("IMAGE_OBJECT", it.indexFilter.toString())
				fragment.arrImage.add(it.copyObject())
			}

			return fragment
		}
	}

	/**
	 * onClickImage fires on every image selection, including the reset to 0; onChangeFilter
	 * carries the image index, the filter position and that filter's thumb and resFragment.
	 */
	interface FilterFragmentListener {
		fun onDestroyView()
		fun onClickImage(indexImage: Int)
		fun onChangeFilter(indexImage: Int, indexFilter: Int, thumb: String?, resFragment: Int)
	}

	/**
	 * Rebuilds the image list and selection through initRCImage, so it needs the view and
	 * adapterFilter to exist already.
	 */
	fun reloadImageList(arrImage : ArrayList<ImageSlideObj>){
		this.arrImage.clear()
		arrImage.forEach {
			this.arrImage.add(it.copyObject())
		}
		initRCImage()
	}

	/**
	 * Only swaps the items shown by the existing imageAdapter; indexImage and selectedFilter are
	 * left as they are.
	 */
	fun reloadRecyclerView(images: ArrayList<ImageSlideObj>) {
		arrImage.clear()
		images.forEach {
			arrImage.add(it.copyObject())
		}
		imageAdapter.setList(arrImage)
	}
}
