/*
 * Robolectric tests for the slideshow editor's tools. They cover the edit-clip panel (duration,
 * background, flips, rotation, adding photos), subtitles, stickers, the timeline's item thumbs,
 * the music track and recreation by the system. Each test opens the editor on generated photos and
 * drives it through clicks and synthetic touch gestures. It then checks the slide objects, the
 * timeline, the preview's sticker view and the GL renderer. Private fields are read by reflection
 * where no getter exists. exportTwiceThenDraw hands the subtitle and sticker lists to the
 * renderer, then draws one frame on the GL thread, to confirm that nothing throws and no item is
 * doubled.
 */
package com.jalvomex.slideshow.videoslideshowmaker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.google.gson.Gson
import com.jalvomex.slideshow.videoslideshowmaker.adapters.StickerAdapter
import com.jalvomex.slideshow.videoslideshowmaker.gl.renders.RenderGL
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.ChooseImageActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SongGalleryActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.CustomRangeSeekBar
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.CustomSeekBarVideo
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview.StickerView
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.stickerview.TextSticker
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.ColorDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.FontSubDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.InputSubtitleDialog
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.TimeZone
import kotlin.math.abs

class ToolsTest : AppTest() {

    /**
     * Makes count photos p1.jpg, p2.jpg… with red set to 10 * index and opens the editor on them.
     */
    private fun open(count: Int = 3): SlideShowActivity =
        openEditor(ArrayList((1..count).map { photo("p$it.jpg", Color.rgb(10 * it, 80, 160)) }))

    private val SlideShowActivity.seek: CustomSeekBarVideo
        get() = findViewById(R.id.seek_custom)

    /**
     * Sends down, an optional move, and up, all sharing one downTime, with event times 50 and 100
     * ms later. When start and end match it is a plain tap with no move. settle(100) lets the
     * view's posted work run before the caller checks anything.
     */
    private fun View.gesture(x0: Float, y0: Float, x1: Float = x0, y1: Float = y0) {
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        if (x1 != x0 || y1 != y0) dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0))
        settle(100)
    }

    /**
     * Reads the private sticker list so that a test can compare what the preview shows with the
     * editor's objects.
     */
    private fun StickerView.stickers(): List<*> =
        StickerView::class.java.getDeclaredField("stickerList").apply { isAccessible = true }.get(this) as List<*>

    /**
     * Reads the colour of the sticker's private paint, which the colour dialog changes.
     */
    private fun TextSticker.textColor(): Int =
        (TextSticker::class.java.getDeclaredField("paint").apply { isAccessible = true }.get(this) as android.graphics.Paint).color

    private fun SlideShowActivity.visibility(id: Int) = findViewById<View>(id).visibility

    /** Hands the lists to the renderer twice, as two exports do, then draws a frame at [frame]. */
    private fun SlideShowActivity.exportTwiceThenDraw(frame: Int) {
        // Gives the renderer the view's size on the GL thread before drawing.
        glView.queueEvent { glView.render.onSurfaceChanged(null, glView.width, glView.height) }
        // Adding the same lists twice must not double any item; the tests then compare the
        // renderer's lists with the editor's.
        repeat(2) { glView.addSubTitleList(listSubtitle!!); glView.addStickerList(listSticker!!) }
        var error: Throwable? = null
        onGlThread {
            // Sets frameCount to the item's start frame so the drawn frame falls within the item's
            // time. Any throwable is kept and reported by assertNull on the test thread.
            glView.render.frameCount = frame
            try { glView.render.onDrawFrame(null) } catch (e: Throwable) { error = e }
        }
        assertNull(error)
    }

    @Test
    fun editClipChangesDurationBackgroundFlipsAndRotation() {
        // tool(2) opens the edit-clip panel. In rc_editClip, position 0 is duration, 1 rotate, 2
        // flip vertical, 3 flip horizontal and 4 background.
        val activity = open()
        activity.surfaceCreated()
        val slide = activity.arrImages[0]
        activity.tool(2)
        val tools = activity.rv(R.id.rc_editClip)
        val apply = activity.findViewById<TextView>(R.id.tv_apply)

        tools.tap(0)
        assertEquals("Apply duration", apply.text)
        // The duration bar runs 0..32 and starts at 5, meaning 1.25 s. Progress 12 gives 3 s, so
        // both points match progress / 4 seconds.
        val bar = activity.findViewById<SeekBar>(R.id.sb_duration)
        assertEquals(32, bar.max)
        assertEquals(5, bar.progress)
        apply.performClick(); settle()
        assertEquals(1.25f, slide.timeDuration)
        tools.tap(0)
        bar.progress = 12
        apply.performClick(); settle()
        assertEquals(3f, slide.timeDuration)
        // Applying updates both the slide and its timeline item, and the apply label returns to
        // Done.
        assertEquals(3f, activity.seek.listBitmapObj[0].timeDuration)
        assertEquals("Done", apply.text)

        tools.tap(4)
        assertEquals("Apply background", apply.text)
        // Colour position 2 is tapped on its color_on view. Applying a colour clears blur, and the
        // blur button then sets it again.
        activity.rv(R.id.rc_color).tap(2, R.id.color_on)
        apply.performClick(); settle()
        assertFalse(slide.isBlur)
        assertEquals(Color.parseColor("#F44336"), slide.color)
        tools.tap(4)
        activity.findViewById<View>(R.id.iv_blur).performClick()
        apply.performClick(); settle()
        assertTrue(slide.isBlur)

        tools.tap(2)
        // Flips and rotation finish later, so the checks wait for them; each flip sets its field
        // to 1f.
        idleUntil { slide.flipVertical == 1f }
        tools.tap(3)
        idleUntil { slide.flipHorizontal == 1f }
        val before = activity.glView.render.images[0]
        tools.tap(1)
        idleUntil { slide.totalAngle == 1 }
        // One turn swaps the rendered image's sides, so the new width equals the old height.
        assertEquals(before.height, activity.glView.render.images[0].width)
        // Made again (draft reopen, export), the surface keeps the photo turned once.
        activity.surfaceCreated()
        assertEquals(before.height, activity.glView.render.images[0].width)

        // Apply from the tool list closes the panel and shows export again, and the applied 3 s
        // duration stays.
        apply.performClick(); settle()
        assertEquals(View.GONE, activity.visibility(R.id.fr_edit))
        assertEquals(View.VISIBLE, activity.visibility(R.id.tv_export))
        assertEquals(3f, slide.timeDuration)
    }

    @Test
    fun editClipBackCancelsRotationDurationAndPreviewedColour() {
        val activity = open()
        // The test rotates, applies a 3 s duration and previews a colour before pressing back.
        activity.surfaceCreated()
        val render = activity.glView.render
        val width = render.images[0].width
        activity.tool(2)
        val tools = activity.rv(R.id.rc_editClip)
        tools.tap(1)
        idleUntil { activity.arrImages[0].totalAngle == 1 }
        tools.tap(0)
        activity.findViewById<SeekBar>(R.id.sb_duration).progress = 12
        activity.findViewById<View>(R.id.tv_apply).performClick(); settle()
        tools.tap(4)
        activity.rv(R.id.rc_color).tap(2, R.id.color_on)
        // Back undoes the whole session, even the applied duration. The duration returns to 1.25 s
        // on both the slide and the timeline, the turn is reset and the image width is restored.
        activity.onBackPressed()
        idleUntil { activity.arrImages[0].timeDuration == 1.25f }
        settle()
        assertEquals(1.25f, activity.seek.listBitmapObj[0].timeDuration)
        assertEquals(0, activity.arrImages[0].totalAngle)
        assertEquals(width, render.images[0].width)
        // The renderer's private previewed background colour is read by reflection and must be
        // cleared.
        assertNull(RenderGL::class.java.getDeclaredField("colorBackgroundCurrent").apply { isAccessible = true }.get(render))
    }

    @Test
    fun editClipBackgroundReopenedShowsTheAppliedColour() {
        val activity = open()
        val slide = activity.arrImages[0]
        activity.tool(2)
        val tools = activity.rv(R.id.rc_editClip)
        val apply = activity.findViewById<TextView>(R.id.tv_apply)
        tools.tap(4)
        activity.rv(R.id.rc_color).tap(2, R.id.color_on)
        apply.performClick(); settle()
        // Reopening the background tool and applying without a new tap keeps the applied colour
        // rather than switching to blur.
        tools.tap(4)
        apply.performClick(); settle()
        assertFalse(slide.isBlur)
        assertEquals(Color.parseColor("#F44336"), slide.color)
    }

    @Test
    fun plusAddsPhotosUpToFifteenThenRefuses() {
        val activity = open()
        activity.tool(2)
        val images = activity.rv(R.id.rc_image_editClip)
        // With 3 photos the strip has 3 items, followed by a plus item at position 3.
        images.tap(3)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChooseImageActivity::class.java.name, started.intent.component!!.className)
        assertEquals(Constants.Action.ACTION_ADD_NEW_IMAGE, started.intent.action)
        // The picker opens in add mode with the current count, which limits further picks to 15 -
        // 3 = 12.
        assertEquals(3, started.intent.getIntExtra(Constants.Extras.INT_LIST_IMAGE_SIZE, -1))
        assertEquals(Constants.Code.REQUEST_CODE_ADD_IMAGE, started.requestCode)

        // Returns 12 new paths. They are appended after the first three, giving 15 timeline items
        // and 16 strip items including the plus.
        val more = ArrayList((4..15).map { photo("p$it.jpg", Color.YELLOW) })
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Constants.Extras.STRING_PATH_IMAGES, more))
        idleUntil { activity.seek.listBitmapObj.size == 15 }
        assertEquals(more, activity.seek.listBitmapObj.drop(3).map { it.path })
        settle()
        assertEquals(16, images.adapter!!.itemCount)

        // At 15 photos the plus item shows a toast and starts nothing.
        images.tap(15)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(activity.getString(R.string.only_select_up_to_15_photo), ShadowToast.getTextOfLatestToast())

        // Back closes the panel without opening a dialog.
        activity.onBackPressed(); settle()
        assertEquals(View.GONE, activity.visibility(R.id.fr_edit))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun subtitleJoinsPreviewAndTimelineThenTakesFontAndColour() {
        val activity = open()
        activity.surfaceCreated()
        // tool(4) opens the subtitle input dialog.
        activity.tool(4)
        val input = ShadowDialog.getLatestDialog() as InputSubtitleDialog
        val edit = input.findViewById<EditText>(R.id.edt_title_video)
        // Empty text is refused with a toast, and the dialog stays open.
        input.findViewById<View>(R.id.tv_next).performClick()
        assertEquals(activity.getString(R.string.please_enter_subtitle), ShadowToast.getTextOfLatestToast())
        assertTrue(input.isShowing)
        // Twenty-five characters are cut to 20, with a toast.
        edit.setText("x".repeat(25))
        assertEquals(20, edit.text.length)
        assertEquals(activity.getString(R.string.subtitle_max_20_characters), ShadowToast.getTextOfLatestToast())
        edit.setText("Hello")
        input.findViewById<View>(R.id.tv_next).performClick(); settle()

        assertFalse(input.isShowing)
        // Exactly one subtitle is added, with its text and a non-empty rect on the timeline. Its
        // text sticker is the preview's only sticker.
        val sub = activity.listSubtitle!!.single()
        assertEquals("Hello", sub.text)
        assertTrue(sub.positionRect.right > sub.positionRect.left)
        assertEquals(listOf(sub.textSticker), activity.stickerView!!.stickers())

        val plain = sub.textSticker.bitmapSticker
        activity.findViewById<View>(R.id.layout_font).performClick(); settle()
        val font = ShadowDialog.getLatestDialog() as FontSubDialog
        // The dialog's list is measured and laid out by hand so that its holders exist, then font
        // position 2 is picked.
        font.findViewById<RecyclerView>(R.id.rv_font).run { measure(0, 0); layout(0, 0, 1000, 2000); tap(2, null) }
        font.findViewById<View>(R.id.tv_next).performClick(); settle()
        assertFalse(font.isShowing)
        val fonted = sub.textSticker.bitmapSticker
        // A font change replaces the sticker bitmap.
        assertNotSame(plain, fonted)

        activity.findViewById<View>(R.id.layout_color).performClick(); settle()
        val colour = ShadowDialog.getLatestDialog() as ColorDialog
        // Confirming the colour dialog without changes gives red and yet another new bitmap.
        colour.findViewById<View>(R.id.tv_next).performClick(); settle()
        assertFalse(colour.isShowing)
        assertNotSame(fonted, sub.textSticker.bitmapSticker)
        assertEquals(Color.RED, sub.textSticker.textColor())
        // After two hand-offs the renderer holds the subtitle only once.
        activity.exportTwiceThenDraw(sub.timeStart.toInt())
        assertEquals(listOf(sub), activity.glView.render.subTitleObjs)
    }

    /**
     * Adds a subtitle with the given text through the input dialog.
     */
    private fun SlideShowActivity.subtitle(text: String) {
        tool(4)
        val input = ShadowDialog.getLatestDialog() as InputSubtitleDialog
        input.findViewById<EditText>(R.id.edt_title_video).setText(text)
        input.findViewById<View>(R.id.tv_next).performClick(); settle()
    }

    /** Draws the timeline as a screen would, then drags the chosen item's thumbs in to [from]..[to] px of the strip. */
    private fun SlideShowActivity.narrowChosen(from: Int, to: Int) {
        // Drawing on an off-screen canvas sets the thumb points and the strip offset that the
        // gestures depend on.
        seek.draw(Canvas(Bitmap.createBitmap(seek.width, seek.height, Bitmap.Config.ARGB_8888)))
        // updateProgressX is private. It is added to each strip-relative x to get view
        // coordinates.
        val x = CustomSeekBarVideo::class.java.getDeclaredField("updateProgressX").apply { isAccessible = true }.getFloat(seek)
        val y = seek.pointLeft.y + 5f
        // Presses 2 px inside each thumb of the chosen item and drags it to from and to px along
        // the strip.
        seek.gesture(x + seek.pointLeft.x + 2, y, x + from, y + 20)
        seek.gesture(x + seek.pointRight.x + 2, y, x + to, y + 20)
    }

    @Test
    fun timelineItemsEndWhereTheirBoxesEndAndOneSpanningAnotherTakesTheNextLine() {
        val activity = open()
        // One second of strip is 28 frames; each item starts a second long at the cursor.
        val second = activity.resources.getDimensionPixelSize(R.dimen._40sdp)
        activity.subtitle("One")
        // Narrowing to a quarter through five eighths of a second puts the right edge at second *
        // 5 / 8 px. The end lands at 28 * 5 / 8 = 17.5 frames, hence the check of 17 ± 1.
        activity.narrowChosen(second / 4, second * 5 / 8)
        val one = activity.listSubtitle!![0]
        assertEquals(second * 5 / 8, one.positionRect.right)
        assertTrue(abs(one.timeEnd - 17) <= 1)
        activity.onBackPressed(); settle()
        activity.subtitle("Two")
        assertEquals(listOf(1, 2), activity.listSubtitle!!.map { it.subLine })

        activity.onBackPressed(); settle()
        activity.tool(5)
        // Picks sticker n from category 1.
        val sticker = { n: Int -> activity.rv(R.id.rv_sticker_thumb).tap(1, null); activity.rv(R.id.rv_sticker).tap(n, null) }
        sticker(6)
        activity.narrowChosen(second / 4, second * 5 / 8)
        assertTrue(abs(activity.listSticker!![0].timeEnd - 17) <= 1)
        sticker(7)
        // Stickers follow the same rule and take their own lines.
        assertEquals(listOf(1, 2), activity.listSticker!!.map { it.stickerLine })
    }

    @Test
    fun stickerJoinsPreviewAndTimelineAndIsRemembered() {
        val activity = open()
        activity.surfaceCreated()
        activity.tool(5)
        // Category 1 opens the sticker grid, and position 6 adds one sticker to both the list and
        // the preview.
        activity.rv(R.id.rv_sticker_thumb).tap(1, null)
        val grid = activity.rv(R.id.rv_sticker)
        assertEquals(View.VISIBLE, grid.visibility)
        grid.tap(6, null)
        val added = activity.listSticker!!.single()
        assertEquals(listOf(added.drawableSticker), activity.stickerView!!.stickers())
        assertTrue(added.positionRect.right > added.positionRect.left)
        // The recent list is stored as JSON. The picked asset comes first, and the stored list
        // holds 20 entries.
        val recent = Gson().fromJson(AppPreferences.recentList, Array<String>::class.java).toList()
        assertEquals("stickers/emoji/ic_07.png", recent[0])
        assertEquals(20, recent.size)

        activity.onBackPressed(); settle()
        activity.tool(5)
        // Category 0 shows the recent list. Picking entry 3 moves it to the front and adds a
        // second sticker.
        activity.rv(R.id.rv_sticker_thumb).tap(0, null)
        assertEquals(recent, (activity.rv(R.id.rv_sticker).adapter as StickerAdapter).listSticker)
        activity.rv(R.id.rv_sticker).tap(3, null)
        val moved = listOf(recent[3]) + recent.filterIndexed { i, _ -> i != 3 }
        assertEquals(moved, Gson().fromJson(AppPreferences.recentList, Array<String>::class.java).toList())
        assertEquals(2, activity.listSticker!!.size)
        // After two hand-offs the renderer's list equals the editor's, with no duplicates.
        activity.exportTwiceThenDraw(added.timeStart.toInt())
        assertEquals(activity.listSticker, activity.glView.render.stickerObjs)
    }

    private val funny = "${Constants.Path.FOLDER_THEME}/audio_funny.m4a"

    /** The editor on the music tab with the built-in "Funny" track (3 s) picked. */
    private fun editorWithFunny(): SlideShowActivity {
        // The track is copied from assets to a file in the theme folder. Both shadows report 3000
        // ms, so picking it yields a 3 s track.
        File(Constants.Path.FOLDER_THEME).mkdirs()
        app.assets.open("music/audio_funny.m4a").use { input -> File(funny).outputStream().use { input.copyTo(it) } }
        ShadowMediaMetadataRetriever.addMetadata(funny, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val activity = open()
        // Page 1 is the music tab, and its first item picks the built-in track.
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 1; settle()
        activity.rv(R.id.rc_music).tap(0, null)
        return activity
    }

    /**
     * A tap a quarter of the way across the timeline plus 2 px, _60sdp above its bottom, lands on
     * the audio bar, as the test below checks.
     */
    private val SlideShowActivity.audioBarX get() = seek.width / 4f + 2

    private val SlideShowActivity.audioBarY get() = seek.height - resources.getDimensionPixelSize(R.dimen._60sdp).toFloat()

    private fun SlideShowActivity.tapAudioBar() = seek.gesture(audioBarX, audioBarY)

    /**
     * Waits until the range bar has the audio, then drags its start handle from x = 2 to toX.
     */
    private fun SlideShowActivity.trimStart(toX: (CustomRangeSeekBar) -> Float) {
        val range = findViewById<CustomRangeSeekBar>(R.id.range_seek_bar)
        idleUntil { range.audio != null }
        range.gesture(2f, range.height / 2f, toX(range), range.height / 2f)
    }

    @Test
    fun musicTrackIsPickedTrimmedRemovedAndAddedFromSongs() {
        // A 5 s song on disk stands in for the gallery's result. canonicalFile resolves the ..
        // segment so that the paths compare equal.
        val song = File(Constants.Path.FOLDER, "../Music/song.mp3").canonicalFile
        song.parentFile!!.mkdirs(); song.writeBytes(ByteArray(64))
        ShadowMediaMetadataRetriever.addMetadata(song.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        val activity = editorWithFunny()
        // Picking the track gives its full length: duration and end are both 3000 ms, and the GL
        // view gets the same object.
        val audio = activity.audioObject!!
        assertEquals("Funny", audio.audioName)
        assertEquals(funny, audio.audioPath)
        assertEquals(3000L, audio.duration)
        assertEquals(3000L, audio.timeEnd)
        assertSame(audio, activity.glView.audioObject)

        // The bar is drawn where a tap opens the audio editor.
        val drawn = ArrayList<RectF>()
        activity.seek.draw(object : Canvas(Bitmap.createBitmap(activity.seek.width, activity.seek.height, Bitmap.Config.ARGB_8888)) {
            override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) { drawn.add(RectF(rect)) }
        })
        assertTrue(drawn.any { it.contains(activity.audioBarX, activity.audioBarY) })
        activity.tapAudioBar()
        assertEquals(View.VISIBLE, activity.visibility(R.id.fr_edit))
        // Dragging the start handle to a third of the width trims about 3000 / 3 = 1000 ms; the
        // check accepts 900..1000.
        activity.trimStart { it.width / 3f }
        activity.findViewById<SeekBar>(R.id.seek_bar_volume).progress = 40
        activity.findViewById<View>(R.id.img_done).performClick(); settle()
        assertEquals(View.GONE, activity.visibility(R.id.fr_edit))
        // Done edits the same object in place and stores volume 40.
        assertSame(audio, activity.audioObject)
        assertTrue(audio.timeStart in 900L..1000L)
        assertEquals(40, audio.volumeAudio)

        activity.tapAudioBar()
        // Delete removes the track from the editor.
        activity.findViewById<View>(R.id.img_delete).performClick(); settle()
        assertNull(activity.audioObject)

        // Music position 5 opens the song gallery. Its result becomes the track, with the song's
        // 5000 ms as the end.
        activity.rv(R.id.rc_music).tap(5, null)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SongGalleryActivity::class.java.name, started.intent.component!!.className)
        assertEquals(Constants.Code.CODE_REQUEST_MUSIC, started.requestCode)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent()
            .putExtra(Constants.Extras.STRING_PATH_SONG, song.path).putExtra(Constants.Extras.STRING_SONG_NAME, "Song"))
        settle()
        assertEquals("Song", activity.audioObject!!.audioName)
        assertEquals(5000L, activity.audioObject!!.timeEnd)
    }

    @Test
    fun audioTrimmedUnderASecondKeepsItsBarAndItsTimesShowWhateverTheZone() {
        val zone = TimeZone.getDefault()
        // A zone with a half-hour offset checks that time labels show durations rather than clock
        // times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val activity = editorWithFunny()
            activity.tapAudioBar()
            // Dragging the start to the far end leaves less than a second. The total label still
            // shows the full 3 s as 00:03.
            activity.trimStart { it.width.toFloat() }
            assertEquals("00:03", activity.findViewById<TextView>(R.id.tv_total_time).text.toString())
            activity.findViewById<View>(R.id.img_done).performClick(); settle()
            val audio = activity.audioObject!!
            assertTrue(audio.timeEnd - audio.timeStart in 1L..999L)
            // Even this short bar still opens the editor when tapped.
            activity.tapAudioBar()
            assertEquals(View.VISIBLE, activity.visibility(R.id.fr_edit))
        } finally {
            // Restored in finally so that a failed assertion does not leave the zone changed.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun editorRebuiltByTheSystemOpensAgainWithWorkingThemes() {
        val activity = editorWithFunny()
        activity.tapAudioBar()
        assertEquals(View.VISIBLE, activity.visibility(R.id.fr_edit))

        // recreate rebuilds the editor, and the audio panel that was open comes back closed.
        val rebuilt = editor(editorController.recreate())
        assertEquals(View.GONE, rebuilt.visibility(R.id.fr_edit))
        rebuilt.findViewById<ViewPager>(R.id.view_pager).currentItem = 0; settle()
        // Theme 1 on page 0 still applies after the rebuild and sets the first slide to 2.5 s.
        rebuilt.rv(R.id.rc_theme).tap(1)
        assertEquals(2.5f, rebuilt.arrImages[0].timeDuration)
    }
}
