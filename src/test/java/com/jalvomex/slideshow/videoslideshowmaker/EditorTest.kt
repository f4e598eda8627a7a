/*
 * Robolectric tests drive the slideshow editor through its views, starting from three coloured
 * photos titled "Trip". They use the theme, title, transition and filter tools and check the
 * slides, the GL preview's renderer state and the timeline. Playback is watched through the
 * renderer's frame count, which is polled with idleUntil. Checks are therefore written in frames,
 * at 28 frames per second of slide duration. The play button toggles, so helpers that press it
 * assume the preview starts paused.
 */
package com.jalvomex.slideshow.videoslideshowmaker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.jalvomex.slideshow.videoslideshowmaker.adapters.TransitionAdapter
import com.jalvomex.slideshow.videoslideshowmaker.gl.view.GLView
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.CustomSeekBarVideo
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview.StickerView
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.FilterFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.TransitionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import kotlin.math.abs

class EditorTest : AppTest() {

    /**
     * Red, green and blue photos give the editor three slides in that order, and the timeline and
     * transition checks below rely on that order.
     */
    private fun open(): SlideShowActivity = openEditor(
        arrayListOf(photo("a.jpg", Color.RED), photo("b.jpg", Color.GREEN), photo("c.jpg", Color.BLUE)), "Trip"
    )

    /**
     * Sends one down, move and up gesture with a shared down time, 50 ms apart, at the bar's
     * vertical centre; only the horizontal distance matters to the assertions.
     */
    private fun drag(seek: CustomSeekBarVideo, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        val y = seek.height / 2f
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0))
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0))
        // The bar is drawn between the move and the release, just as the main test draws it before
        // reading its progress.
        seek.draw(Canvas(Bitmap.createBitmap(seek.width, seek.height, Bitmap.Config.ARGB_8888)))
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0))
    }

    /**
     * The GL preview is expected as the first child of the slideshow frame; the cast fails if
     * anything else sits there.
     */
    private val SlideShowActivity.glView get() = findViewById<FrameLayout>(R.id.fr_slideshow).getChildAt(0) as GLView

    /**
     * This container stays GONE whenever no tool is open, which several tests assert after closing
     * a tool.
     */
    private val SlideShowActivity.toolPanel get() = findViewById<View>(R.id.fr_edit)

    /** Plays until the preview has gone [frames] ticks past [from], then pauses. */
    private fun SlideShowActivity.playFor(from: Int, frames: Int) {
        // Precondition: the preview is paused on entry, since the first click starts it and the
        // second pauses it again.
        findViewById<View>(R.id.img_play).performClick()
        idleUntil { glView.render.frameCount > from + frames }
        findViewById<View>(R.id.img_play).performClick()
        settle(100)
    }

    @Test
    fun editorBuildsPreviewAndTimelineThenPlaysPausesAndSeeks() {
        val activity = open()
        val frame = activity.findViewById<FrameLayout>(R.id.fr_slideshow)
        val glView = activity.glView
        // The sticker overlay at child 1 sits above the preview at child 0.
        assertTrue(frame.getChildAt(1) is StickerView)
        assertEquals("Trip", glView.render.videoTitle!!.title)
        val seek = activity.findViewById<CustomSeekBarVideo>(R.id.seek_custom)
        // Only file names are compared, because the timeline holds full paths.
        assertEquals(listOf("a.jpg", "b.jpg", "c.jpg"), seek.listBitmapObj.map { it.path.substringAfterLast('/') })
        assertEquals(View.VISIBLE, seek.visibility)
        assertEquals(3, glView.render.images.size)

        activity.findViewById<View>(R.id.img_play).performClick()
        assertTrue(glView.running)
        // More than 40 frames, about 1.4 s at 28 frames per second, are played before pausing.
        idleUntil { glView.render.frameCount > 40 }
        activity.findViewById<View>(R.id.img_play).performClick()
        assertFalse(glView.running)
        settle(100)
        // Two reads 300 ms apart must match, so no frames advance while paused.
        val paused = glView.render.frameCount
        settle(300)
        assertEquals(paused, glView.render.frameCount)
        seek.draw(Canvas(Bitmap.createBitmap(seek.width, seek.height, Bitmap.Config.ARGB_8888)))
        // Progress counts frames, and one frame is 1000 / 28 = 35 ms in integer maths. For
        // example, a progress of 42 expects the music at 1500 ms, give or take 35.
        val shown = seek.progress
        // The music resumes where the timeline stands (within the frame its rounding may lose).
        assertTrue(abs(glView.currentTimeMusic - shown * 1000 / 28) <= 1000 / 28)

        // A drag goes on from where the timeline stands.
        drag(seek, seek.width / 2f, seek.width / 2f - 14)
        // A 14 px drag to the left moves the timeline forward, with _40sdp pixels standing for 28
        // frames. With 56 px per 40sdp, for example, the target is 7 frames on, allowing one frame
        // of rounding.
        val target = seek.progress.toInt()
        assertTrue(abs(target - shown - 14 * 28 / activity.resources.getDimensionPixelSize(R.dimen._40sdp)) <= 1)
        // The frame count must reach exactly the dragged frame, not merely pass it.
        idleUntil { glView.render.frameCount == target }
        // The first slide's length is used for all of them. With 2.5 s slides framesPerSlide is
        // 70, so frame 100 falls in slide 1, and indexFrame must agree and be past the first
        // slide.
        val framesPerSlide = (activity.arrImages[0].timeDuration * 28).toInt()
        assertEquals(target / framesPerSlide, glView.render.indexFrame)
        assertTrue(glView.render.indexFrame > 0)
        // Playing on from there carries on the blend the drag set.
        activity.playFor(target, 2)
        // start is the first frame of the slide now showing.
        val start = glView.render.indexFrame * framesPerSlide
        // The expected blend is the frames into the slide divided by three quarters of the slide's
        // frames, minus 0.25. With 70 frames per slide and 10 frames in, that gives 10 / 52.5 -
        // 0.25 ≈ -0.06, with 0.02 allowed either way.
        assertEquals((glView.render.frameCount - start) / (framesPerSlide * 0.75f) - 0.25f, glView.render.opacityBlend, 0.02f)

        // The loop ends with the screen.
        val loop = GLView::class.java.getDeclaredField("thread").apply { isAccessible = true }.get(glView) as Thread
        // The loop thread was read from GLView's private field before the window is removed, and
        // removing the decor view must let it end within 2 s.
        activity.windowManager.removeViewImmediate(activity.window.decorView)
        loop.join(2000)
        assertFalse(loop.isAlive)
    }

    @Test
    fun toolsAreRefusedWhilePlaying() {
        val activity = open()
        activity.findViewById<View>(R.id.img_play).performClick()
        // Tool 1 opens the transition panel when paused. While playing it must only show the
        // refusal toast and leave the panel GONE.
        activity.tool(1)
        assertEquals(app.getString(R.string.cannot_edit_video_when_play_video), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.toolPanel.visibility)
    }

    @Test
    fun themeGivesSlidesItsDurationsTransitionsAndFilterAndLockedThemesChangeNothing() {
        val activity = open()
        val themes = activity.rv(R.id.rc_theme)
        // Theme 1 gives each slide its own duration and transition plus one shared filter, and the
        // timeline must carry the same durations.
        themes.tap(1)
        val slides = activity.arrImages
        assertEquals(listOf(2.5f, 2.0f, 3.0f), slides.map { it.timeDuration })
        assertEquals(
            listOf(R.raw.fragment_transition_circle_open, R.raw.fragment_transition_fadeinout, R.raw.fragment_transition_windowslice_horizontal),
            slides.map { it.resTransition }
        )
        assertTrue(slides.all { it.resFilter == R.raw.fragment_filter_xpro })
        assertEquals(listOf(2.5f, 2.0f, 3.0f), activity.findViewById<CustomSeekBarVideo>(R.id.seek_custom).listBitmapObj.map { it.timeDuration })

        // Taps on themes 6 to 8, which are locked, must leave the slides as theme 1 set them.
        for (locked in 6..8) themes.tap(locked)
        assertEquals(listOf(2.5f, 2.0f, 3.0f), slides.map { it.timeDuration })
        assertTrue(slides.all { it.resFilter == R.raw.fragment_filter_xpro })
    }

    @Test
    fun titleToolReplacesThePreviewTitleCappedAt15Characters() {
        val activity = open()
        // Tool 0 opens the title dialog, prefilled with the current title.
        activity.tool(0)
        val dialog = ShadowDialog.getLatestDialog()
        val field = dialog.findViewById<EditText>(R.id.edt_title_video)
        assertEquals("Trip", field.text.toString())
        // The 18-character text is cut to its first 15, "Holidays in Rom", and a toast reports the
        // limit.
        field.setText("Holidays in Rome!!")
        assertEquals("Holidays in Rom", field.text.toString())
        assertEquals("Tiêu đề tối đa 15 ký tự!", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.tv_next).performClick()
        // The renderer's title is polled rather than read at once after the dialog's next button.
        idleUntil { activity.glView.render.videoTitle!!.title == "Holidays in Rom" }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun transitionToolChangesThePickedSlideAppliesOrCancelsAndKeepsLockedOnesLocked() {
        val activity = open()
        activity.surfaceCreated()
        val slides = activity.arrImages
        activity.tool(1)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fr_edit) is TransitionFragment)
        // The slide picked in rc_image is the one the following transition taps change, here slide
        // 1.
        activity.rv(R.id.rc_image, activity.toolPanel).tap(1)
        val transitions = activity.rv(R.id.rc_top, activity.toolPanel)
        transitions.tap(3)
        // The index is polled after the tap, and the shader resource follows it.
        idleUntil { slides[1].indexTransition == 3 }
        assertEquals(R.raw.fragment_transition_gradient, slides[1].resTransition)
        // Locked transitions 16 to 20 must leave slide 1 on 3 and slide 0 untouched.
        for (locked in 16..20) transitions.tap(locked)
        settle()
        assertEquals(3, slides[1].indexTransition)
        assertEquals(0, slides[0].indexTransition)
        // Apply keeps the changes and closes the panel.
        activity.findViewById<View>(R.id.tv_apply).performClick()
        settle()
        assertEquals(View.GONE, activity.toolPanel.visibility)

        // A second session changes slide 2 at once, so the back press below has something to undo.
        activity.tool(1)
        activity.rv(R.id.rc_image, activity.toolPanel).tap(2)
        activity.rv(R.id.rc_top, activity.toolPanel).tap(2)
        assertEquals(R.raw.fragment_transition_zoom, slides[2].resTransition)
        // Back cancels only this session's change, returning slide 2 to index 0 and the normal
        // transition. Slide 1 keeps what was applied before.
        activity.onBackPressed()
        idleUntil { slides[2].indexTransition == 0 }
        assertEquals(R.raw.fragment_transition_normal, slides[2].resTransition)
        assertEquals(3, slides[1].indexTransition)
        assertEquals(View.GONE, activity.toolPanel.visibility)
    }

    @Test
    fun filterToolChangesThePickedSlideAndKeepsLockedOnesLocked() {
        val activity = open()
        val slides = activity.arrImages
        // Tool 3 opens the filter panel, which uses the same slide picker and option list ids as
        // the transition panel.
        activity.tool(3)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fr_edit) is FilterFragment)
        activity.rv(R.id.rc_image, activity.toolPanel).tap(1)
        val filters = activity.rv(R.id.rc_top, activity.toolPanel)
        // Filter 2 maps to the vintage shader for slide 1, while taps on 10 to 14 are locked and
        // change neither slide.
        filters.tap(2)
        idleUntil { slides[1].indexFilter == 2 }
        assertEquals(R.raw.fragment_filtervintage, slides[1].resFilter)
        for (locked in 10..14) filters.tap(locked)
        settle()
        assertEquals(2, slides[1].indexFilter)
        assertEquals(R.raw.fragment_filtervintage, slides[1].resFilter)
        assertEquals(R.raw.fragment_filter_normal, slides[0].resFilter)

        // The list loaded again shows the first slide picked, and the next filter goes to it.
        (activity.supportFragmentManager.findFragmentById(R.id.fr_edit) as FilterFragment).reloadImageList(slides)
        filters.tap(3)
        idleUntil { slides[0].indexFilter == 3 }
        // Slide 1 keeps filter 2, so the reload moved only the selection.
        assertEquals(2, slides[1].indexFilter)

        // Picking a slide after some playback starts it afresh: blend from 0, and the alpha of an
        // odd slide fading down.
        activity.playFor(activity.glView.render.frameCount, 5)
        activity.rv(R.id.rc_image, activity.toolPanel).tap(1)
        // start is taken right after the pick, so the blend is measured from it.
        val start = activity.glView.render.frameCount
        activity.playFor(start, 2)
        // frames is the picked slide's length, e.g. 70 for a 2.5 s slide, fed into the same blend
        // formula as the main test.
        val frames = slides[1].timeDuration * 28
        assertEquals((activity.glView.render.frameCount - start) / (frames * 0.75f) - 0.25f, activity.glView.render.opacityBlend, 0.02f)
        assertTrue(activity.glView.render.alpha < 0)
    }

    @Test
    fun transitionToolClosedBeforeItsThumbnailsLoadLetsThemLoad() {
        val activity = open()
        val queued = ArrayList<Runnable>()
        // AsyncTask work is queued instead of run, so the thumbnails are still missing when the
        // tool closes.
        ShadowPausedAsyncTask.overrideExecutor { queued.add(it) }
        activity.tool(1)
        // The adapter's rows are kept so they can be checked after the panel is gone.
        val rows = (activity.rv(R.id.rc_top, activity.toolPanel).adapter as TransitionAdapter).arr
        activity.onBackPressed()
        settle()
        assertEquals(View.GONE, activity.toolPanel.visibility)

        // Running the queued tasks after the close must still fill every row's bitmap.
        queued.forEach { it.run() }
        settle()
        assertTrue(rows.all { it.bitmap != null })
    }
}
