/*
 * Runs the slide-editing panel: a horizontal strip of slides, a five-column tool grid, and a
 * duration panel and a background panel (colour or blur), each of which takes the strip's place
 * while it is open. The fragment builds its own slide list from copyObject() of each slide. It
 * tracks the chosen slide, tool and colour, and reports choices to an EditClipFragmentListener
 * instead of changing the slideshow itself. Every tap handler first checks
 * SlideShowActivity.isVideoRunning and refuses with a toast while video plays. Public getters
 * expose pending values, the apply methods commit them and close the panel, and reloadRecyclerView
 * appends further images.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.ColorAdapter
import com.jalvomex.slideshow.videoslideshowmaker.adapters.EditClipAdapter
import com.jalvomex.slideshow.videoslideshowmaker.adapters.ImageSlideAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.EDITCLIP
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.ChooseImageActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import com.jalvomex.slideshow.videoslideshowmaker.utils.InitData
import com.jalvomex.slideshow.videoslideshowmaker.utils.SpaceItemDecorationHorizontal
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils
import kotlinx.android.synthetic.main.fragment_edit_clip.*

class EditClipFragment : Fragment() {
    private var listener: EditClipFragmentListener? = null
    // Filled only by newInstance, so creating the fragment any other way leaves this uninitialised
    // and the first init call throws.
    private lateinit var arrImage: ArrayList<ImageSlideObj>
    private lateinit var imageAdapter: ImageSlideAdapter
    private lateinit var toolEditClipAdapter: EditClipAdapter
    private lateinit var colorAdapter: ColorAdapter
    // Position of the selected slide in arrImage; it starts on the first slide, so an empty list
    // would fail in initSeekBarDuration.
    private var indexImage: Int = 0
    // Set in onAttach only when the host is a SlideShowActivity; every click handler and
    // showSettingBackground read it.
    private lateinit var activity: SlideShowActivity
    // Position of the selected tool in the grid, or -1 when none is selected.
    private var indexClip = -1
    // The colour committed by applyUpdateColorBackground, not the pending tap; null before any
    // apply and after applying blur.
    private var color: Int? = null
    // Position of the tapped colour in the colour list, or -1 while blur is chosen or no colour
    // matches.
    private var indexColor = -1
    private lateinit var itemImageListener: ImageSlideAdapter.ImageClickListener
    // Seek bar value in seconds, always a multiple of 0.25; the apply methods and
    // getCurrentDurationImage read it.
    private var  duration: Float = 0f

    companion object {
        /**
         * Only this factory sets listener, arrImage and itemImageListener.
         */
        fun newInstance(arr: ArrayList<ImageSlideObj>, listener: EditClipFragmentListener, imageListener: ImageSlideAdapter.ImageClickListener): EditClipFragment {
            val frg = EditClipFragment()
            frg.listener = listener
            frg.arrImage = ArrayList()
            for (obj in arr) {
                frg.arrImage.add(obj.copyObject())
            }
            frg.itemImageListener = imageListener
            return frg
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_clip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    // Keeps the current slides first and appends the new ones in order, so existing positions,
    // including indexImage, still point at the same slides. Every entry is passed through
    // copyObject() again before arrImage is refilled and handed to the adapter.
    fun reloadRecyclerView(images: ArrayList<ImageSlideObj>) {
        Log.e("ADD_IMAGE_NEW", "SIZE " + images.size)
        var arr: ArrayList<ImageSlideObj> = ArrayList()
        for (obj in arrImage) {
            arr.add(obj.copyObject())
        }
        Log.e("ADD_IMAGE_NEW", "SIZE_2 " + arr.size)
        for (obj in images) {
            arr.add(obj.copyObject())
        }
        Log.e("ADD_IMAGE_NEW", "SIZE_3 " + arr.size)
        arrImage.clear()
        Log.e("ADD_IMAGE_NEW", "SIZE_4 " + arr.size)
        for (item in arr) {
            Log.e("ADD_IMAGE_NEW", "ADD " + images.size)
            arrImage.add(item.copyObject())
        }
        imageAdapter.setList(arrImage)

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is SlideShowActivity) {
            activity = context
        }
    }

    // Order matters: the blur listener below calls colorAdapter, which initColorBackground
    // creates, and the seek bar reads arrImage[indexImage].
    private fun initView() {
        initRCEditClip()
        initRCImage()
        initColorBackground()
        initSeekBarDuration()
        iv_blur.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                if (activity.isVideoRunning) {
                    Toast.makeText(activity, R.string.cannot_edit_video_when_play_video, Toast.LENGTH_SHORT).show()
                    return
                }
                colorAdapter.reset()
                listener?.onChangeColor(indexImage, null)
                // The blur icon is drawn at 0.6 scale while blur is the choice; it shrinks only
                // when a colour was chosen before, since otherwise it is already small.
                if(indexColor!= -1) iv_blur.animate()!!.scaleX(0.6f).scaleY(0.6f).setDuration(200)
                // Only the local copy is flagged; the colour field stays unchanged until
                // applyUpdateColorBackground runs.
                arrImage.get(indexImage).isBlur = true
                indexColor = -1
                colorAdapter.index = indexColor
                colorAdapter.notifyDataSetChanged()

            }
        })

    }

    private fun initSeekBarDuration() {
        sb_duration.max = 32
        // The bar works in 0.25 s steps, so max 32 covers 0 to 8 s. A 3.0 s clip gives progress
        // 12, and 2.6 s truncates to 10, shown as 2.5 s. The change listener is attached after
        // this, so duration starts at the step the bar shows.
        sb_duration.progress = (arrImage.get(indexImage).timeDuration / 0.25).toInt()
        duration = sb_duration.progress * 0.25f
        tv_time.text = Utils.formatTimeDuration(arrImage.get(indexImage).timeDuration)
        sb_duration.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            // Progress set in code (a slide switch) also lands here, keeping duration and the
            // label in step.
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                duration = p0!!.progress *0.25f
                tv_time.text = Utils.formatTimeDuration(duration)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            // Only a release by the user reports to the listener, so switching slides never sends
            // a duration change.
            override fun onStopTrackingTouch(p0: SeekBar?) {
                listener?.onChangeDuration(indexImage, duration)
            }

        })
    }

    private fun initRCEditClip() {
        val dm = resources.getDimensionPixelSize(R.dimen._4sdp)
        // Five columns with vertical scrolling disabled.
        rc_editClip.layoutManager = object : GridLayoutManager(context, 5) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rc_editClip.addItemDecoration(SpaceItemDecorationHorizontal(dm))
        var arr = InitData.initEditClipTool(context!!)
        var itemListener = object : EditClipAdapter.ItemClickListener{
            override fun onClickItem(pos: Int) {
                if (activity.isVideoRunning) {
                    Toast.makeText(activity, R.string.cannot_edit_video_when_play_video, Toast.LENGTH_SHORT).show()
                    return
                }
                var item = toolEditClipAdapter.getItem(pos)
                Log.e("TOOL",indexClip.toString() + " "+ pos)
                // Tapping a new tool moves the highlight and opens it. Tapping the selected tool
                // again clears the highlight and closes it. Example: from none (-1), tap 2 selects
                // 2; tap 2 again returns to -1.
                if (indexClip != pos) {
                    Log.e("TOOL","01 " + indexClip+ " "+ pos)
                    toolEditClipAdapter.changeStatus(indexClip, pos)
                    indexClip = pos
                    handleClickItemClipEdit(item.type, true)
                }
                else{
                    Log.e("TOOL","02 " + indexClip+ " "+ pos)
                    toolEditClipAdapter.changeStatus(indexClip, -1)
                    indexClip = -1
                    handleClickItemClipEdit(item.type, false)
                }
            }

        }
        toolEditClipAdapter = EditClipAdapter(context!!, arr, itemListener )
        rc_editClip.adapter = toolEditClipAdapter
    }

    /**
    * Hàm xử lý sự kiện click vào edit tool
    * type: EDITCLIP
    * isShow: thể hiển view được click
    * */
    private fun handleClickItemClipEdit(type: Int, isShow: Boolean) {
        // When switching between panels, the other one is hidden with isBack false. indexClip
        // already names the new tool, so resetting it would clear the tool just chosen.
        when (type) {
            // duration setting
            EDITCLIP.DURATION -> {
                if (isShow) {
                    if (tv_color.visibility == View.VISIBLE) hideSettingBackground(false)
                    // A second show request while the panel is open changes nothing, so the apply
                    // button text is not sent again.
                    if (tv_duration.visibility == View.VISIBLE) return
                    showSettingDuration()
                    listener?.changeBtnApply(getString(R.string.apply_duration))
                } else {
                    isDurationVisible()
                }
            }
            // background setting
            EDITCLIP.BACKGROUND -> {
                if (isShow) {
                    if (tv_duration.visibility == View.VISIBLE) hideSettingDuration(false)
                    listener?.changeBtnApply(getString(R.string.apply_background))
                    showSettingBackground()
                } else {
                    isBackgroundVisible()
                    // The index -1 with no colour follows the close so the listener receives a
                    // change tied to no slide.
                    listener?.onChangeColor(-1, null)
                }
            }
            else -> {
                // Any other tool closes both panels and is forwarded at once with the last applied
                // colour, which is null when none has been applied.
                if (tv_color.visibility == View.VISIBLE) hideSettingBackground(false)
                if (tv_duration.visibility == View.VISIBLE) hideSettingDuration(false)
                listener?.onCLickEditClip(indexImage, type, color)
                listener?.changeBtnApply(getString(R.string.apply_clip))
            }
        }

    }


    private fun initRCImage() {
        val dm = resources.getDimensionPixelSize(R.dimen._8sdp)
        rc_image_editClip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rc_image_editClip.addItemDecoration(SpaceItemDecorationHorizontal(dm))
        var imageListener = object : ImageSlideAdapter.ImageClickListener{
            override fun onClick(pos: Int) {
                if (activity.isVideoRunning) {
                    Toast.makeText(activity, R.string.cannot_edit_video_when_play_video, Toast.LENGTH_SHORT).show()
                    return
                }
                // A tap on the already selected slide does nothing.
                if (indexImage == pos) return
                // A position equal to the list size is the extra slot after the last slide; it
                // opens the image picker instead of selecting a slide.
                if (pos ==arrImage.size) {
                    // At most 15 slides: at 14 the picker still opens, and at 15 a toast is shown
                    // instead.
                    if(arrImage.size < 15) {
                        var intent = Intent(context, ChooseImageActivity::class.java)
                        intent.setAction("ACTION_ADD_NEW_IMAGE")
                        intent.putExtra("INT_LIST_IMAGE_SIZE", arrImage.size)
                        // The picker is started from the activity, so its result goes to
                        // SlideShowActivity, not to this fragment.
                        activity.startActivityForResult(intent, Constants.Code.REQUEST_CODE_ADD_IMAGE)
                    }else{
                        Toast.makeText(context, R.string.only_select_up_to_15_photo, Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                imageAdapter.changeStatus(indexImage, pos)
                indexImage = pos
                itemImageListener.onClick(pos)
                // Moves the bar to the new slide's step, which fires onProgressChanged and updates
                // duration and the label. Example: a 4.0 s slide gives progress 16.
                sb_duration.progress = (arrImage.get(pos).timeDuration / 0.25).toInt()
            }

        }
        imageAdapter = ImageSlideAdapter(context!!, imageListener, true)
        imageAdapter.setList(arrImage)
        // Highlights the initial slide with no previous one to clear.
        imageAdapter.changeStatus(-1, indexImage)
        rc_image_editClip.adapter = imageAdapter
    }

    private fun initColorBackground() {
        rc_color.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
        rc_color.addItemDecoration(SpaceItemDecorationHorizontal(resources.getDimensionPixelSize(R.dimen._10sdp)))
        var onClickItemColor = object : ColorAdapter.OnClickItemColor{
            override fun onClickColor(pos: Int) {
                if (activity.isVideoRunning) {
                    Toast.makeText(activity, R.string.cannot_edit_video_when_play_video, Toast.LENGTH_SHORT).show()
                    return
                }
                // The blur icon returns to full size only when switching away from blur; between
                // colours it is already full size.
                if(indexColor == -1) iv_blur.animate()!!.scaleX(1f).scaleY(1f).setDuration(200)
               // The colour is sent on every tap, before any apply; indexColor is what lets the
               // blur button know a colour was chosen.
               listener?.onChangeColor(indexImage, colorAdapter.getItem(pos)?.color)
                indexColor = pos

            }

        }
        colorAdapter = ColorAdapter(context!!, onClickItemColor)
        rc_color.adapter = colorAdapter
    }

    // Closes the duration panel and clears the tool highlight if it was open. The return value
    // tells the caller whether anything was closed.
    fun isDurationVisible(): Boolean {
        if (tv_duration.visibility == View.VISIBLE) {
            hideSettingDuration(true)
            return true
        } else {
            return false
        }
    }

    // Same as isDurationVisible but for the background panel.
    fun isBackgroundVisible(): Boolean {
        if (tv_color.visibility == View.VISIBLE) {
            hideSettingBackground(true)
            return true
        } else {
            return false
        }
    }
    fun getCurrentDurationImage(): Pair<Int, Float>{
        return Pair(indexImage, duration)
    }

    // Returns the committed colour, not the one only tapped, so it is null until
    // applyUpdateColorBackground has run with a colour.
    fun getCurrentBackgroundImage(): Pair<Int, Int?>{
        return Pair(indexImage,  color)
    }

    // Closes the panel and hands the current bar value to the strip's adapter for the selected
    // slide.
    fun applyUpdateDuration() {
        hideSettingDuration(true)
        imageAdapter.changeDuration(indexImage, duration)
    }

    // getColorCurrent() is read as null when blur is the current choice, which the next two lines
    // turn into the slide's blur flag.
    fun applyUpdateColorBackground(){
        hideSettingBackground(true)
        color = colorAdapter.getColorCurrent()
        // The panel reopens on what was applied: the slide's copy here takes the colour or blur.
        arrImage[indexImage].isBlur = color == null
        color?.let { arrImage[indexImage].color = it }
    }


    // The duration controls take the slide strip's place, so no other slide can be picked while
    // the panel is open.
    private fun showSettingDuration() {
        tv_duration.visibility = View.VISIBLE
        tv_time.visibility = View.VISIBLE
        sb_duration.visibility = View.VISIBLE
        rc_image_editClip.visibility = View.GONE
    }

    // isBack true also clears the highlighted tool; switching panels passes false.
    private fun hideSettingDuration(isBack: Boolean) {
        if (isBack) {
            toolEditClipAdapter.changeStatus(indexClip, -1)
            indexClip = -1
        }
        tv_duration.visibility = View.GONE
        tv_time.visibility = View.GONE
        sb_duration.visibility = View.GONE
        rc_image_editClip.visibility = View.VISIBLE
    }

    // Restores the colour list's selection from the slide: blur shrinks the blur icon and clears
    // the list, and any other slide highlights its colour.
    private fun showSettingBackground() {
        tv_color.visibility = View.VISIBLE
        rc_color.visibility = View.VISIBLE
        iv_blur.visibility=View.VISIBLE
        rc_image_editClip.visibility = View.GONE

        var listColor = InitData.getListColor(activity)
        if (!arrImage.get(indexImage).isBlur) {
            // indexOfFirst gives -1 when the slide's colour is not in the list, so nothing is
            // highlighted.
            var indexTmp = listColor.indexOfFirst { it.color == arrImage.get(indexImage).color }
            Log.e("INDEX_COLOR", indexTmp.toString())
            indexTmp = listColor.indexOfFirst { it.color == arrImage.get(indexImage).color }
            indexColor = indexTmp
            colorAdapter.index = indexColor
            colorAdapter.notifyDataSetChanged()
        }
        else{
            iv_blur.animate()!!.scaleX(0.6f).scaleY(0.6f).setDuration(200)
            colorAdapter.reset()
            indexColor = -1

        }

    }

    // isBack works as in hideSettingDuration; the slide strip is shown again either way.
    private fun hideSettingBackground(isBack: Boolean) {
        if (isBack) {
            toolEditClipAdapter.changeStatus(indexClip, -1)
            indexClip = -1
        }
        tv_color.visibility = View.GONE
        iv_blur.visibility=View.GONE
        rc_color.visibility = View.GONE
        rc_image_editClip.visibility = View.VISIBLE

    }

    // The fragment's only outlet for edits. onChangeColor fires on each colour or blur tap with
    // null for blur, onChangeDuration fires when the bar is released, and changeBtnApply carries
    // the label for the open tool.
    interface EditClipFragmentListener {
        fun onCLickEditClip(indexImage: Int, @EDITCLIP types: Int, color: Int?)
        fun onChangeColor(indexImage: Int, color: Int?)
        fun changeBtnApply(text: String)
        fun onChangeDuration(indexImage: Int, duration: Float)

    }

}
