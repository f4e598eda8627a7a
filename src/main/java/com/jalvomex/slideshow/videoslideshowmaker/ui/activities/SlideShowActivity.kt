/*
 * Control runs in two phases: onCreate reads the image paths from the intent, or a Gson draft from
 * AppPreferences, and hands them to LoadBitmapTask. Only that task's onSuccess calls
 * initSlideShow, which creates glView, so every method that touches glView relies on loading
 * having finished. After that, the tab fragments and dialogs call back into the listener fields,
 * which forward to glView and the CustomSeekBarVideo. An edit tool is shown in fr_edit by openTool
 * and ends in closeTool, either after applyEdit commits glView's pending changes or after
 * onBackPressed cancels them. arrImages and arrBitmap are passed by reference to glView, the
 * timeline and the fragments, so all of them hold the same lists.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.adapters.ImageSlideAdapter
import com.jalvomex.slideshow.videoslideshowmaker.adapters.TabAdapter
import com.jalvomex.slideshow.videoslideshowmaker.entities.AudioObject
import com.jalvomex.slideshow.videoslideshowmaker.entities.DraftObject
import com.jalvomex.slideshow.videoslideshowmaker.entities.EDIT
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.StickerObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.SubTitleObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.THEME
import com.jalvomex.slideshow.videoslideshowmaker.entities.TOOL
import com.jalvomex.slideshow.videoslideshowmaker.entities.TitleObject
import com.jalvomex.slideshow.videoslideshowmaker.gl.view.GLView
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.LoadBitmapListener
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.RenderListener
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.EditFragmentListener
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.StickerFragmentListener
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments.SubtitleFragmentListener
import com.jalvomex.slideshow.videoslideshowmaker.tasks.LoadBitmapTask
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.CustomSeekBarVideo
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview.DrawableSticker
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview.StickerView
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview.TextSticker
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.BackDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.ExportDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.ExportDoneDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.ExportingDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.InputSubtitleDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.InputTitleDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.EditAudioFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.EditClipFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.EditFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.FilterFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.MusicFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.StickerFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.SubTitleFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.ThemeFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.TransitionFragment
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.AssetReader
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import com.jalvomex.slideshow.videoslideshowmaker.utils.FragmentNavigator
import com.jalvomex.slideshow.videoslideshowmaker.utils.ThemeCreator
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils
import com.jalvomex.slideshow.videoslideshowmaker.utils.VideoUtils

import java.io.File

/**
 * The editor. It loads the photos (or a saved draft), builds the preview (GLView with the sticker
 * layer on top) and the timeline, and hosts the theme, music and edit tabs with their tools.
 */
class SlideShowActivity : AppCompatActivity() {

    /**
     * Set only in initSlideShow, once the bitmaps are decoded, and reading it earlier throws. This
     * is why onDestroy checks isInitialized, and why isVideoRunning and changeAudio may only be
     * used after loading.
     */
    lateinit var glView: GLView
    /**
     * Created next to glView in initSlideShow; the subtitle and sticker listeners dereference it
     * with !!, so they rely on initSlideShow having run.
     */
    var stickerView: StickerView? = null
    /**
     * Holds the objects returned by seekBar.addSubtitle, looked up by their text sticker's id;
     * entries are added in showInputSubtitle and removed in onDeletedSticker.
     */
    var listSubtitle: ArrayList<SubTitleObj>? = ArrayList()
    /**
     * Same scheme for image stickers: the objects returned by seekBar.addSticker, keyed by their
     * drawable sticker's id.
     */
    var listSticker: ArrayList<StickerObj>? = ArrayList()
    /**
     * Cleared in showDialogExportDone when an export ends.
     */
    var isExport = false
    var exportingDialog: ExportingDialog? = null
    /**
     * The current track or null. After onCreate only changeAudio sets it, together with glView and
     * the timeline, and it is saved in the draft.
     */
    var audioObject: AudioObject? = null
    /**
     * One slide object per decoded bitmap, in the same order as arrBitmap and listPath. A draft's
     * saved list replaces the freshly built one, so both must come from the same paths in the same
     * order.
     */
    var arrImages = ArrayList<ImageSlideObj>()
    var videoTitle = ""
    /**
     * These three are set when their tool is opened from the edit tab and cleared by closeTool;
     * applyEdit tests editClipFragment to choose its steps.
     */
    var transitionFragment: TransitionFragment? = null
    var filterFragment: FilterFragment? = null
    var editClipFragment: EditClipFragment? = null
    private var subTitleFragment: SubTitleFragment? = null
    private var stickerFragment: StickerFragment? = null
    /**
     * The fragment shown in fr_edit, or null when no tool is open; onBackPressed and playOrPause
     * test it.
     */
    private var toolFragment: Fragment? = null
    /**
     * Image paths in slide order. Paths added later are appended, and the first one goes into the
     * saved draft.
     */
    private var listPath = ArrayList<String>()
    private var arrBitmap = ArrayList<Bitmap>()
    /**
     * An int from THEME, NONE until a theme is chosen or restored from a draft; it is passed to
     * ThemeFragment and saved in the draft.
     */
    @THEME
    private var theme = THEME.NONE
    private lateinit var fragmentNavigator: FragmentNavigator

    /**
     * Reads glView, so it throws if called before initSlideShow.
     */
    val isVideoRunning: Boolean
        get() = glView.running

    /**
     * Looked up with findViewById on every access instead of being stored.
     */
    private val seekBar: CustomSeekBarVideo
        get() = findViewById(R.id.seek_custom)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The screen is built again from the intent (or the draft) with fresh fragments: those the
        // system would restore lack the listeners and data that only newInstance gives them.
        super.onCreate(null)
        setContentView(R.layout.activity_slide_show)
        fragmentNavigator = FragmentNavigator(supportFragmentManager)

        // A draft brings back the edited slides, title, theme and music; the photos are decoded
        // again from their paths.
        var draft: DraftObject? = null
        if (intent.getBooleanExtra(Constants.Extras.STRING_EDIT_DRAFT, false)) {
            draft = Gson().fromJson(AppPreferences.draft, DraftObject::class.java)
            listPath = draft.listPath
            videoTitle = draft.videoTitle
            theme = draft.videoTheme
            audioObject = draft.audio
        } else {
            // Without a draft, the intent must carry the path list, since !! throws when it is
            // missing; a missing title falls back to an empty one.
            listPath = intent.getStringArrayListExtra(Constants.Extras.STRING_PATH_IMAGES)!!
            videoTitle = intent.getStringExtra(Constants.Extras.STRING_TITLE_VIDEO) ?: ""
        }
        // Nothing below uses decoded images until onSuccess. onFail closes the activity, so the
        // editor never opens without slides.
        LoadBitmapTask(this, object : LoadBitmapListener {
            override fun onProgress(progress: Int) {}

            override fun onSuccess(arrImageSlide: ArrayList<ImageSlideObj>, arr: ArrayList<Bitmap>, blurs: ArrayList<Bitmap>) {
                // The bitmaps always come from this decode, while the slide objects come from the
                // draft when there is one; slide i is paired with bitmap i.
                arrImages = draft?.listImage ?: arrImageSlide
                arrBitmap = arr
                initSlideShow(blurs)
            }

            override fun onFail() {
                finish()
            }
        }).execute(listPath)

        // Wired before loading ends, so back works while the photos are still being decoded.
        findViewById<View>(R.id.img_back).setOnClickListener { onBackPressed() }
    }

    /**
     * glView is built first because the layout runnable and changeAudio, further down, both reach
     * it.
     */
    private fun initSlideShow(blurs: ArrayList<Bitmap>) {
        val titleObject = TitleObject(
            videoTitle,
            Typeface.createFromAsset(assets, "fonts/SFURhythmRegular_0.TTF"),
            R.raw.fragment_title_transition_zoom
        )
        // The preview gets the same arrBitmap and arrImages lists that the timeline and the theme
        // tab receive below, plus the blurred bitmaps from the decode.
        glView = GLView(this, titleObject, arrBitmap, blurs, arrImages, SlideShowListenerImpl(this),
            object : RenderListener {
                override fun onCreat() {}
            })
        stickerView = StickerView(this)
        val frame = findViewById<FrameLayout>(R.id.fr_slideshow)
        // The sticker layer is added second, so FrameLayout draws it above the GL preview and it
        // gets touches first.
        frame.addView(glView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        frame.addView(stickerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // The runnable fits the preview to the output ratio from the frame's layout size, so the
        // frame's measured size is written there first.
        frame.post {
            frame.layoutParams.width = frame.width
            frame.layoutParams.height = frame.height
            SlideShowInitViewRunnable(this).run()
        }

        val seek = seekBar
        seek.seekBarCustomListener = seekBarListener
        seek.onClickComponentListener = object : CustomSeekBarVideo.OnClickComponentListener {
            override fun onClickAudio() {
                showEditAudio()
            }
        }
        // The timeline is given the same list objects as the preview.
        seek.listBitmap = arrBitmap
        seek.listBitmapObj = arrImages
        seek.visibility = View.VISIBLE
        // A draft's music is applied only now, since changeAudio needs glView.
        if (audioObject != null) changeAudio(audioObject)
        findViewById<View>(R.id.img_play).setOnClickListener { playOrPause() }
        findViewById<View>(R.id.tv_apply).setOnClickListener { applyEdit() }
        // A new export dialog is made on each press, with a callback that holds this activity and
        // the dialog.
        findViewById<View>(R.id.tv_export).setOnClickListener {
            val dialog = ExportDialog(this)
            dialog.callback = SlideShowExportCallback(this, dialog)
            dialog.show()
        }

        // Tab positions follow the order of these calls. onPageSelected and closeTool compare the
        // pager position with TOOL.MUSIC, so the music fragment must stay at that index for the
        // audio bar to follow its tab.
        val tabAdapter = TabAdapter(this, supportFragmentManager)
        tabAdapter.addViewFragment(ThemeFragment.newInstance(arrBitmap, arrImages, theme, themeListener), R.drawable.ic_theme)
        tabAdapter.addViewFragment(MusicFragment.newInstance(musicListener), R.drawable.ic_music)
        tabAdapter.addViewFragment(EditFragment.newInstance(editListener), R.drawable.ic_edit)
        val pager = findViewById<ViewPager>(R.id.view_pager)
        pager.adapter = tabAdapter
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        tabs.setupWithViewPager(pager)
        // Each tab gets the adapter's custom view; getTabAt is non-null here because
        // setupWithViewPager made one tab per page.
        for (i in 0 until tabAdapter.count) {
            tabs.getTabAt(i)!!.customView = tabAdapter.getTabView(i)
        }
        // The audio bar is shown and touchable on the music tab only.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                seekBar.viewType =
                    if (position == TOOL.MUSIC) CustomSeekBarVideo.TYPE.AUDIO else CustomSeekBarVideo.TYPE.NONE
            }
        })
    }

    /**
     * Toggles playback and swaps the bottom controls: while playing, the timeline is shown and
     * cannot be touched; when paused, it can be dragged to seek.
     */
    private fun playOrPause() {
        if (isVideoRunning) {
            glView.pauseSlideShow()
            findViewById<ImageView>(R.id.img_play).setImageResource(R.drawable.ic_play)
            seekBar.isTouch = true
            // Only these three tools use the apply button. Pausing while one of them is open
            // brings that button back in place of the timeline and keeps its label, since null is
            // passed. The subtitle and sticker tools keep the timeline.
            if (toolFragment is TransitionFragment || toolFragment is FilterFragment || toolFragment is EditClipFragment) {
                showApplyAndHiddenSeekBarTime(null, null)
            }
        } else {
            glView.playSlideShow()
            findViewById<ImageView>(R.id.img_play).setImageResource(R.drawable.ic_pause)
            seekBar.isTouch = false
            // While it plays, the timeline takes the place of the apply button.
            findViewById<View>(R.id.tv_apply).visibility = View.GONE
            seekBar.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the apply button (with [textApply] when given) and hides the timeline; a given
     * [fragment] is opened in the tool panel first.
     */
    fun showApplyAndHiddenSeekBarTime(textApply: String?, fragment: Fragment?) {
        if (fragment != null) openTool(fragment)
        val apply = findViewById<TextView>(R.id.tv_apply)
        // A null text keeps the button's current label, which playOrPause relies on to restore the
        // tool's step.
        if (textApply != null) apply.text = textApply
        apply.visibility = View.VISIBLE
        // Export is hidden while a tool is open and shown again in closeTool.
        findViewById<View>(R.id.tv_export).visibility = View.GONE
        // INVISIBLE, not GONE, so the timeline keeps its space in the layout.
        seekBar.visibility = View.INVISIBLE
    }

    private fun openTool(fragment: Fragment) {
        // Recording the fragment is what marks a tool as open for playOrPause, onBackPressed and
        // closeTool.
        toolFragment = fragment
        findViewById<View>(R.id.fr_edit).visibility = View.VISIBLE
        fragmentNavigator.fragmentTransactionNoBackStack(R.id.fr_edit, fragment)
    }

    private fun closeTool() {
        // toolFragment!! means closeTool may only run while a tool is open.
        fragmentNavigator.removeFragmentTransaction(toolFragment!!)
        // All tool fields are cleared, so applyEdit and the timeline listener stop reaching the
        // closed fragment.
        toolFragment = null
        transitionFragment = null
        filterFragment = null
        editClipFragment = null
        subTitleFragment = null
        stickerFragment = null
        findViewById<View>(R.id.fr_edit).visibility = View.GONE
        findViewById<View>(R.id.tv_apply).visibility = View.GONE
        findViewById<View>(R.id.tv_export).visibility = View.VISIBLE
        seekBar.visibility = View.VISIBLE
        // Back on the music tab (after the audio editor) the audio bar stays touchable.
        seekBar.viewType = if (findViewById<ViewPager>(R.id.view_pager).currentItem == TOOL.MUSIC)
            CustomSeekBarVideo.TYPE.AUDIO else CustomSeekBarVideo.TYPE.NONE
    }

    /**
     * The apply button's text tells the edit clip step: a duration or background is applied and
     * the tool stays open; anything else commits the tool's changes and closes it.
     */
    private fun applyEdit() {
        // The step is chosen by comparing the button's label with the localized strings. Example:
        // the clip tool is open and the label is apply_duration. The first press applies the new
        // durations, hands the timeline arrImages again and relabels the button apply_clip. The
        // next press matches neither check, so it commits everything in glView and closes the
        // tool.
        val text = findViewById<TextView>(R.id.tv_apply).text.toString()
        val clip = editClipFragment
        if (clip != null && text == getString(R.string.apply_duration)) {
            clip.applyUpdateDuration()
            // The renderer reads the current duration from the fragment right after the fragment
            // has applied it.
            glView.render.updateDuration(clip.getCurrentDurationImage(), true)
            seekBar.listBitmapObj = arrImages
            showApplyAndHiddenSeekBarTime(getString(R.string.apply_clip), null)
            return
        }
        if (clip != null && text == getString(R.string.apply_background)) {
            clip.applyUpdateColorBackground()
            glView.render.updateBackground(clip.getCurrentBackgroundImage())
            // A new background needs an explicit redraw of the preview.
            glView.requestRender()
            showApplyAndHiddenSeekBarTime(getString(R.string.apply_clip), null)
            return
        }
        // Every tool that ends through this button, transition and filter included, is committed
        // here.
        glView.applyAllChange()
        closeTool()
    }

    private val seekBarListener = object : CustomSeekBarVideo.SeekBarCustomListener {
        // Runs on every timeline change, including those made by playback.
        override fun onValueChange(view: View, progress: Long, fromUser: Boolean) {
            // A subtitle picked on the timeline becomes the one the subtitle tool styles.
            subTitleFragment?.chooseSubtitleId = seekBar.chooseSubtitleId
            // Seeking happens only for user drags while paused.
            if (!fromUser || isVideoRunning) return
            // Dragging the timeline moves the preview to that frame: the slide it falls in and
            // how far its blend has come, as the playback loop would have it.
            var start = 0
            // Walks the slides, adding up each one's frame count until the progress falls inside
            // one; the last slide takes any progress past the end. Example, if FRAMES_PER_SECOND
            // were 30, with slides of 2 s and 3 s: the frames are 60 and 90. Progress 75 is not
            // below 60 but is below 150, so the index is 1 and the blend is (75 − 60) / (90 ×
            // 0.75) ≈ 0.22. The blend reaches 1 at three quarters of the slide and goes above 1
            // after that. An empty list leaves the preview as it is.
            for ((index, slide) in arrImages.withIndex()) {
                // Duration in seconds times frames per second, truncated to whole frames.
                val frames = (slide.timeDuration * VideoUtils.FRAMES_PER_SECOND).toInt()
                if (progress < start + frames || index == arrImages.size - 1) {
                    val blend = (progress - start) / (frames * 0.75f)
                    glView.nextTime(index, blend, progress.toInt())
                    // Converts frames back to milliseconds with Long division; in the example
                    // above, 75 × 1000 / 30 = 2500.
                    glView.currentTimeMusic = progress * 1000 / VideoUtils.FRAMES_PER_SECOND
                    return
                }
                start += frames
            }
        }

        override fun onNoneChooseSticker() {
            // When the timeline reports that no sticker is chosen, the subtitle tool's choice is
            // cleared too.
            subTitleFragment?.chooseSubtitleId = ""
        }
    }

    private val themeListener = object : ThemeFragment.ThemeFragmentListener {
        override fun onClickTheme(typeBefore: Int, typeCurrent: Int) {
            // Saved for the draft; typeBefore is not used.
            theme = typeCurrent
            // Any value not listed, NONE included, gets the normal theme. The creators are given
            // arrImages itself and nothing is assigned from them, so the preview and the timeline
            // are then handed that same list.
            when (typeCurrent) {
                THEME.SUMMER -> ThemeCreator.createSummerTheme(this@SlideShowActivity, arrImages)
                THEME.LOVE -> ThemeCreator.createLoveTheme(this@SlideShowActivity, arrImages)
                THEME.WEDDING -> ThemeCreator.createWeddingTheme(this@SlideShowActivity, arrImages)
                THEME.SKY -> ThemeCreator.createSkyTheme(this@SlideShowActivity, arrImages)
                THEME.BIRTHDAY -> ThemeCreator.createBirthdayTheme(this@SlideShowActivity, arrImages)
                THEME.FRIEND -> ThemeCreator.createFriendTheme(this@SlideShowActivity, arrImages)
                THEME.TRAVEL -> ThemeCreator.createTravelTheme(this@SlideShowActivity, arrImages)
                THEME.VINTAGE -> ThemeCreator.createVintageTheme(this@SlideShowActivity, arrImages)
                else -> ThemeCreator.createNormalTheme(arrImages)
            }
            glView.changeTheme(arrImages, typeCurrent)
            seekBar.listBitmapObj = arrImages
        }
    }

    private val musicListener = object : MusicFragment.MusicFragmentListener {
        override fun changeMusic(pathAudio: String, audioName: String) {
            changeAudio(createAudio(pathAudio, audioName))
        }
    }

    /**
     * The whole track is chosen at full volume; the audio editor trims it.
     */
    private fun createAudio(path: String, name: String): AudioObject {
        // The track length comes from the file's metadata, in milliseconds. !! throws if the file
        // has no duration, and setDataSource throws for a path it cannot open.
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        retriever.release()
        return AudioObject(name, path, "", 0, duration, duration, 100)
    }

    private fun changeAudio(audio: AudioObject?) {
        // After loading, this is the one setter for the track, so the field, glView and the
        // timeline are updated together; null removes the music.
        audioObject = audio
        glView.changeMusic(audio)
        seekBar.changeAudio(audio)
    }

    private fun showEditAudio() {
        // Only a chosen track can be edited. Unlike the apply-button tools, this tool leaves the
        // timeline visible.
        if (audioObject == null) return
        openTool(EditAudioFragment.newInstance(audioObject!!, object : EditAudioFragment.OnEditAudioFragmentListener {
            // Every outcome closes the tool: saving replaces the track and removing sets it to
            // null.
            override fun onSuccess(audio: AudioObject) {
                changeAudio(audio)
                closeTool()
            }

            override fun onClose() {
                closeTool()
            }

            override fun onRemove() {
                changeAudio(null)
                closeTool()
            }
        }))
    }

    private val editListener = object : EditFragmentListener {
        override fun onClickEdit(type: Int) {
            // Editing is refused during playback; the user must pause first.
            if (isVideoRunning) {
                Toast.makeText(this@SlideShowActivity, R.string.cannot_edit_video_when_play_video, Toast.LENGTH_SHORT).show()
                return
            }
            // Each tool's field is set before the tool opens, so applyEdit, the timeline listener
            // and closeTool can reach it.
            when (type) {
                EDIT.TITLE -> {
                    val dialog = InputTitleDialog(this@SlideShowActivity, videoTitle)
                    dialog.callback = SlideShowTitleCallback(this@SlideShowActivity, dialog)
                    dialog.show()
                }
                EDIT.TRANSITION -> {
                    transitionFragment = TransitionFragment.newInstance(arrImages, transitionListener)
                    showApplyAndHiddenSeekBarTime(getString(R.string.apply), transitionFragment)
                }
                EDIT.FILTER -> {
                    filterFragment = FilterFragment.newInstance(arrImages, filterListener)
                    showApplyAndHiddenSeekBarTime(getString(R.string.apply), filterFragment)
                }
                EDIT.CLIP -> {
                    editClipFragment = EditClipFragment.newInstance(arrImages, editClipListener, imageClickListener)
                    showApplyAndHiddenSeekBarTime(getString(R.string.apply_clip), editClipFragment)
                }
                // The subtitle tool opens with the timeline in subtitle mode and shows the input
                // dialog straight away, so a first subtitle is added at once.
                EDIT.SUBTITLE -> {
                    subTitleFragment = SubTitleFragment.newInstance(subtitleListener)
                    openTool(subTitleFragment!!)
                    seekBar.viewType = CustomSeekBarVideo.TYPE.SUBTITLE
                    showInputSubtitle()
                }
                // Stickers have no apply step: the timeline switches to sticker mode and the
                // fragment adds stickers through stickerListener.
                EDIT.STICKER -> {
                    stickerFragment = StickerFragment.newInstance(stickerListener)
                    openTool(stickerFragment!!)
                    seekBar.viewType = CustomSeekBarVideo.TYPE.STICKER
                }
            }
        }
    }

    private val transitionListener = object : TransitionFragment.TransitionFragmentListener {
        override fun onClickImage(index: Int) {
            // Shows the tapped slide in the preview, using the frame count Utils gives for that
            // index; the filter and clip tools do the same.
            glView.indexImageRenderer(index, Utils.getFrameCount(index, arrImages))
        }

        override fun onClickTransition(index: Int, indexTransition: Int, thumb: String?, resFragment: Int) {
            // The change is made in glView at once; applyEdit or back later decides whether it
            // stays.
            glView.changeTransition(index, indexTransition, thumb, resFragment)
        }

        override fun onDestroyView() {}
    }

    private val filterListener = object : FilterFragment.FilterFragmentListener {
        override fun onDestroyView() {}

        override fun onClickImage(indexImage: Int) {
            glView.indexImageRenderer(indexImage, Utils.getFrameCount(indexImage, arrImages))
        }

        override fun onChangeFilter(indexImage: Int, indexFilter: Int, thumb: String?, resFragment: Int) {
            glView.changeFilter(indexImage, indexFilter, thumb, resFragment)
        }
    }

    private val imageClickListener = object : ImageSlideAdapter.ImageClickListener {
        override fun onClick(pos: Int) {
            glView.indexImageRenderer(pos, Utils.getFrameCount(pos, arrImages))
        }
    }

    private val editClipListener = object : EditClipFragment.EditClipFragmentListener {
        override fun onCLickEditClip(indexImage: Int, types: Int, color: Int?) {
            // The types and the optional colour go to glView as one Pair.
            glView.editImage(indexImage, Pair(types, color), true)
        }

        override fun onChangeColor(indexImage: Int, color: Int?) {
            glView.changeColorBackgroundCurrent(indexImage, color)
        }

        // The fragment sets the apply button's label, which is how applyEdit learns whether a
        // duration or a background is pending.
        override fun changeBtnApply(text: String) {
            showApplyAndHiddenSeekBarTime(text, null)
        }

        // Durations are read from the fragment when they are applied, not as they change.
        override fun onChangeDuration(indexImage: Int, duration: Float) {}
    }

    private fun showInputSubtitle() {
        val dialog = InputSubtitleDialog(this, true)
        dialog.callback = object : InputSubtitleDialog.Callback {
            override fun onClick(view: View) {
                val text = dialog.getStringFromEditText()
                // A blank text shows a hint and leaves the dialog open.
                if (text.trim().isEmpty()) {
                    Toast.makeText(this@SlideShowActivity, R.string.please_enter_subtitle, Toast.LENGTH_SHORT).show()
                    return
                }
                val sticker = TextSticker(this@SlideShowActivity, text)
                stickerView!!.addSticker(sticker)
                // A new subtitle starts at the timeline's current frame and spans
                // FRAMES_PER_SECOND frames, which is one second; starting at frame 90, it ends at
                // 90 + FRAMES_PER_SECOND.
                val start = seekBar.progress
                // The list keeps the object the timeline returns for the subtitle.
                listSubtitle!!.add(seekBar.addSubtitle(SubTitleObj(text, start, start + VideoUtils.FRAMES_PER_SECOND, sticker, true)))
                // The new subtitle becomes the chosen one on both the timeline and the tool.
                seekBar.chooseSubtitleId = sticker.stickerId
                subTitleFragment?.chooseSubtitleId = sticker.stickerId
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private val subtitleListener = object : SubtitleFragmentListener {
        override fun onDeletedSticker(stickerId: String) {
            // first throws NoSuchElementException if no subtitle has that id. The removal then
            // touches the list, the sticker layer and the timeline, so all three stay in step.
            val sub = listSubtitle!!.first { it.textSticker.stickerId == stickerId }
            listSubtitle!!.remove(sub)
            stickerView!!.remove(sub.textSticker)
            seekBar.removeSubtitle(stickerId)
        }

        override fun onChangeFont(stickerId: String, fontName: String) {
            // The font is loaded from the assets by the given file name, and the sticker layer is
            // redrawn to show it.
            listSubtitle!!.first { it.textSticker.stickerId == stickerId }.textSticker
                .setTypeface(Typeface.createFromAsset(assets, fontName))
            stickerView!!.invalidate()
        }

        override fun onChangeColor(stickerId: String, color: Int) {
            listSubtitle!!.first { it.textSticker.stickerId == stickerId }.textSticker.setTextColor(color)
            stickerView!!.invalidate()
        }

        override fun onClickButton(view: AppCompatButton) {}
    }

    private val stickerListener = object : StickerFragmentListener {
        override fun onDeletedSticker(stickerId: String) {
            // Same lookup and three-way removal as for subtitles.
            val sticker = listSticker!!.first { it.drawableSticker.stickerId == stickerId }
            listSticker!!.remove(sticker)
            stickerView!!.remove(sticker.drawableSticker)
            seekBar.removeSticker(stickerId)
        }

        override fun onAddSticker(stickerId: String, stickerPath: String) {
            // The image is read from the assets. Like a subtitle, it starts at the current frame
            // and lasts one second.
            val sticker = DrawableSticker(stickerId, AssetReader.readBitmapFromAsset(this@SlideShowActivity, stickerPath))
            stickerView!!.addSticker(sticker)
            val start = seekBar.progress
            listSticker!!.add(seekBar.addSticker(StickerObj(start, start + VideoUtils.FRAMES_PER_SECOND, sticker, true)))
        }

        override fun onClickButton(view: AppCompatButton) {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == Constants.Code.REQUEST_CODE_ADD_IMAGE) {
            // The added paths go to the end of listPath so the draft keeps slide order, and only
            // the new images are decoded.
            val paths = data.getStringArrayListExtra(Constants.Extras.STRING_PATH_IMAGES)!!
            listPath.addAll(paths)
            LoadBitmapTask(this, object : LoadBitmapListener {
                override fun onProgress(progress: Int) {}

                override fun onSuccess(arrImageSlide: ArrayList<ImageSlideObj>, arr: ArrayList<Bitmap>, blurs: ArrayList<Bitmap>) {
                    // The renderer appends the slides to arrImages on the GL thread, where their
                    // textures are made.
                    glView.queueEvent { glView.render.addNewObject(arrImageSlide, arr) }
                    // The timeline and an open clip tool get just the new slides and bitmaps.
                    seekBar.addMoreImageList(arrImageSlide, arr)
                    editClipFragment?.reloadRecyclerView(arrImageSlide)
                }

                override fun onFail() {}
            }).execute(paths)
        } else if (requestCode == Constants.Code.CODE_REQUEST_MUSIC) {
            changeAudio(createAudio(
                data.getStringExtra(Constants.Extras.STRING_PATH_SONG)!!,
                data.getStringExtra(Constants.Extras.STRING_SONG_NAME)!!
            ))
        }
    }

    fun showDialogExportDone(path: String) {
        isExport = false
        // The export drew with the preview's renderer in its own GL context and size: the
        // preview's textures, programs and size are made again on its GL thread.
        glView.queueEvent {
            glView.render.isExport = false
            glView.render.onSurfaceCreated(null, null)
            glView.render.onSurfaceChanged(null, glView.width, glView.height)
        }
        // An empty path ends here with a failure toast, after the preview has been reset.
        if (path == "") {
            Toast.makeText(this, R.string.export_failed, Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = ExportDoneDialog(this)
        dialog.callback = object : ExportDoneDialog.Callback {
            override fun onClick(view: View) {
                // The authority must match a FileProvider declared for this package, and the grant
                // flag lets the receiving app read the content URI.
                val uri = FileProvider.getUriForFile(this@SlideShowActivity, "$packageName.provider", File(path))
                // The share button sends the video; any other button opens it for viewing.
                val intent = if (view.id == R.id.tv_share) {
                    Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri)
                } else {
                    Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            }
        }
        dialog.show()
    }

    override fun onBackPressed() {
        // The sticker tool may consume back itself, which it signals by returning 1.
        if (stickerFragment != null && stickerFragment!!.handleBackForResult() == 1) return
        // An open tool is closed first, dropping the changes it has not applied.
        if (toolFragment != null) {
            // Playback is stopped before the changes are cancelled.
            if (isVideoRunning) playOrPause()
            glView.cancelAllChange()
            // The timeline takes the restored slides once the renderer has put them back.
            glView.queueEvent { runOnUiThread { seekBar.listBitmapObj = arrImages } }
            closeTool()
            return
        }
        // With no tool open, back asks whether to keep a draft.
        val dialog = BackDialog(this)
        dialog.callback = object : BackDialog.Callback {
            override fun onClick(view: View) {
                // Only the draft button saves, and every button then closes the editor. The draft
                // holds the slides, paths, title, theme, audio, first path and current time, but
                // not subtitles or stickers; an empty listPath would throw here.
                if (view.id == R.id.tv_draft) {
                    AppPreferences.draft = Gson().toJson(
                        DraftObject(arrImages, listPath, videoTitle, theme, audioObject, listPath[0], System.currentTimeMillis())
                    )
                }
                dialog.dismiss()
                finish()
            }
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // glView is missing if loading failed or never finished; otherwise playback and music are
        // stopped.
        if (::glView.isInitialized) {
            glView.pauseSlideShow()
            glView.changeMusic(null)
        }
    }
}
