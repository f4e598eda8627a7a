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

    private fun open(count: Int = 3): SlideShowActivity =
        openEditor(ArrayList((1..count).map { photo("p$it.jpg", Color.rgb(10 * it, 80, 160)) }))

    private val SlideShowActivity.seek: CustomSeekBarVideo
        get() = findViewById(R.id.seek_custom)

    private fun View.gesture(x0: Float, y0: Float, x1: Float = x0, y1: Float = y0) {
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0))
        if (x1 != x0 || y1 != y0) dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0))
        settle(100)
    }

    private fun StickerView.stickers(): List<*> =
        StickerView::class.java.getDeclaredField("stickerList").apply { isAccessible = true }.get(this) as List<*>

    private fun TextSticker.textColor(): Int =
        (TextSticker::class.java.getDeclaredField("paint").apply { isAccessible = true }.get(this) as android.graphics.Paint).color

    private fun SlideShowActivity.visibility(id: Int) = findViewById<View>(id).visibility

    /** Hands the lists to the renderer twice, as two exports do, then draws a frame at [frame]. */
    private fun SlideShowActivity.exportTwiceThenDraw(frame: Int) {
        glView.queueEvent { glView.render.onSurfaceChanged(null, glView.width, glView.height) }
        repeat(2) { glView.addSubTitleList(listSubtitle!!); glView.addStickerList(listSticker!!) }
        var error: Throwable? = null
        onGlThread {
            glView.render.frameCount = frame
            try { glView.render.onDrawFrame(null) } catch (e: Throwable) { error = e }
        }
        assertNull(error)
    }

    @Test
    fun editClipChangesDurationBackgroundFlipsAndRotation() {
        val a = open()
        a.surfaceCreated()
        val slide = a.arrImages[0]
        a.tool(2)
        val tools = a.rv(R.id.rc_editClip)
        val apply = a.findViewById<TextView>(R.id.tv_apply)

        tools.tap(0)
        assertEquals("Apply duration", apply.text)
        val bar = a.findViewById<SeekBar>(R.id.sb_duration)
        assertEquals(32, bar.max)
        assertEquals(5, bar.progress)
        apply.performClick(); settle()
        assertEquals(1.25f, slide.timeDuration)
        tools.tap(0)
        bar.progress = 12
        apply.performClick(); settle()
        assertEquals(3f, slide.timeDuration)
        assertEquals(3f, a.seek.listBitmapObj[0].timeDuration)
        assertEquals("Done", apply.text)

        tools.tap(4)
        assertEquals("Apply background", apply.text)
        a.rv(R.id.rc_color).tap(2, R.id.color_on)
        apply.performClick(); settle()
        assertFalse(slide.isBlur)
        assertEquals(Color.parseColor("#F44336"), slide.color)
        tools.tap(4)
        a.findViewById<View>(R.id.iv_blur).performClick()
        apply.performClick(); settle()
        assertTrue(slide.isBlur)

        tools.tap(2)
        idleUntil { slide.flipVertical == 1f }
        tools.tap(3)
        idleUntil { slide.flipHorizontal == 1f }
        val before = a.glView.render.images[0]
        tools.tap(1)
        idleUntil { slide.totalAngle == 1 }
        assertEquals(before.height, a.glView.render.images[0].width)
        // Made again (draft reopen, export), the surface keeps the photo turned once.
        a.surfaceCreated()
        assertEquals(before.height, a.glView.render.images[0].width)

        apply.performClick(); settle()
        assertEquals(View.GONE, a.visibility(R.id.fr_edit))
        assertEquals(View.VISIBLE, a.visibility(R.id.tv_export))
        assertEquals(3f, slide.timeDuration)
    }

    @Test
    fun editClipBackCancelsRotationDurationAndPreviewedColour() {
        val a = open()
        a.surfaceCreated()
        val render = a.glView.render
        val width = render.images[0].width
        a.tool(2)
        val tools = a.rv(R.id.rc_editClip)
        tools.tap(1)
        idleUntil { a.arrImages[0].totalAngle == 1 }
        tools.tap(0)
        a.findViewById<SeekBar>(R.id.sb_duration).progress = 12
        a.findViewById<View>(R.id.tv_apply).performClick(); settle()
        tools.tap(4)
        a.rv(R.id.rc_color).tap(2, R.id.color_on)
        a.onBackPressed()
        idleUntil { a.arrImages[0].timeDuration == 1.25f }
        settle()
        assertEquals(1.25f, a.seek.listBitmapObj[0].timeDuration)
        assertEquals(0, a.arrImages[0].totalAngle)
        assertEquals(width, render.images[0].width)
        assertNull(RenderGL::class.java.getDeclaredField("colorBackgroundCurrent").apply { isAccessible = true }.get(render))
    }

    @Test
    fun editClipBackgroundReopenedShowsTheAppliedColour() {
        val a = open()
        val slide = a.arrImages[0]
        a.tool(2)
        val tools = a.rv(R.id.rc_editClip)
        val apply = a.findViewById<TextView>(R.id.tv_apply)
        tools.tap(4)
        a.rv(R.id.rc_color).tap(2, R.id.color_on)
        apply.performClick(); settle()
        tools.tap(4)
        apply.performClick(); settle()
        assertFalse(slide.isBlur)
        assertEquals(Color.parseColor("#F44336"), slide.color)
    }

    @Test
    fun plusAddsPhotosUpToFifteenThenRefuses() {
        val a = open()
        a.tool(2)
        val images = a.rv(R.id.rc_image_editClip)
        images.tap(3)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(ChooseImageActivity::class.java.name, started.intent.component!!.className)
        assertEquals(Constants.Action.ACTION_ADD_NEW_IMAGE, started.intent.action)
        assertEquals(3, started.intent.getIntExtra(Constants.Extras.INT_LIST_IMAGE_SIZE, -1))
        assertEquals(Constants.Code.REQUEST_CODE_ADD_IMAGE, started.requestCode)

        val more = ArrayList((4..15).map { photo("p$it.jpg", Color.YELLOW) })
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Constants.Extras.STRING_PATH_IMAGES, more))
        idleUntil { a.seek.listBitmapObj.size == 15 }
        assertEquals(more, a.seek.listBitmapObj.drop(3).map { it.path })
        settle()
        assertEquals(16, images.adapter!!.itemCount)

        images.tap(15)
        assertNull(shadowOf(a).nextStartedActivityForResult)
        assertEquals(a.getString(R.string.only_select_up_to_15_photo), ShadowToast.getTextOfLatestToast())

        a.onBackPressed(); settle()
        assertEquals(View.GONE, a.visibility(R.id.fr_edit))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun subtitleJoinsPreviewAndTimelineThenTakesFontAndColour() {
        val a = open()
        a.surfaceCreated()
        a.tool(4)
        val input = ShadowDialog.getLatestDialog() as InputSubtitleDialog
        val edit = input.findViewById<EditText>(R.id.edt_title_video)
        input.findViewById<View>(R.id.tv_next).performClick()
        assertEquals(a.getString(R.string.please_enter_subtitle), ShadowToast.getTextOfLatestToast())
        assertTrue(input.isShowing)
        edit.setText("x".repeat(25))
        assertEquals(20, edit.text.length)
        assertEquals(a.getString(R.string.subtitle_max_20_characters), ShadowToast.getTextOfLatestToast())
        edit.setText("Hello")
        input.findViewById<View>(R.id.tv_next).performClick(); settle()

        assertFalse(input.isShowing)
        val sub = a.listSubtitle!!.single()
        assertEquals("Hello", sub.text)
        assertTrue(sub.positionRect.right > sub.positionRect.left)
        assertEquals(listOf(sub.textSticker), a.stickerView!!.stickers())

        val plain = sub.textSticker.bitmapSticker
        a.findViewById<View>(R.id.layout_font).performClick(); settle()
        val font = ShadowDialog.getLatestDialog() as FontSubDialog
        font.findViewById<RecyclerView>(R.id.rv_font).run { measure(0, 0); layout(0, 0, 1000, 2000); tap(2, null) }
        font.findViewById<View>(R.id.tv_next).performClick(); settle()
        assertFalse(font.isShowing)
        val fonted = sub.textSticker.bitmapSticker
        assertNotSame(plain, fonted)

        a.findViewById<View>(R.id.layout_color).performClick(); settle()
        val colour = ShadowDialog.getLatestDialog() as ColorDialog
        colour.findViewById<View>(R.id.tv_next).performClick(); settle()
        assertFalse(colour.isShowing)
        assertNotSame(fonted, sub.textSticker.bitmapSticker)
        assertEquals(Color.RED, sub.textSticker.textColor())
        a.exportTwiceThenDraw(sub.timeStart.toInt())
        assertEquals(listOf(sub), a.glView.render.subTitleObjs)
    }

    private fun SlideShowActivity.subtitle(text: String) {
        tool(4)
        val input = ShadowDialog.getLatestDialog() as InputSubtitleDialog
        input.findViewById<EditText>(R.id.edt_title_video).setText(text)
        input.findViewById<View>(R.id.tv_next).performClick(); settle()
    }

    /** Draws the timeline as a screen would, then drags the chosen item's thumbs in to [from]..[to] px of the strip. */
    private fun SlideShowActivity.narrowChosen(from: Int, to: Int) {
        seek.draw(Canvas(Bitmap.createBitmap(seek.width, seek.height, Bitmap.Config.ARGB_8888)))
        val x = CustomSeekBarVideo::class.java.getDeclaredField("updateProgressX").apply { isAccessible = true }.getFloat(seek)
        val y = seek.pointLeft.y + 5f
        seek.gesture(x + seek.pointLeft.x + 2, y, x + from, y + 20)
        seek.gesture(x + seek.pointRight.x + 2, y, x + to, y + 20)
    }

    @Test
    fun timelineItemsEndWhereTheirBoxesEndAndOneSpanningAnotherTakesTheNextLine() {
        val a = open()
        // One second of strip is 28 frames; each item starts a second long at the cursor.
        val second = a.resources.getDimensionPixelSize(R.dimen._40sdp)
        a.subtitle("One")
        a.narrowChosen(second / 4, second * 5 / 8)
        val one = a.listSubtitle!![0]
        assertEquals(second * 5 / 8, one.positionRect.right)
        assertTrue(abs(one.timeEnd - 17) <= 1)
        a.onBackPressed(); settle()
        a.subtitle("Two")
        assertEquals(listOf(1, 2), a.listSubtitle!!.map { it.subLine })

        a.onBackPressed(); settle()
        a.tool(5)
        val sticker = { n: Int -> a.rv(R.id.rv_sticker_thumb).tap(1, null); a.rv(R.id.rv_sticker).tap(n, null) }
        sticker(6)
        a.narrowChosen(second / 4, second * 5 / 8)
        assertTrue(abs(a.listSticker!![0].timeEnd - 17) <= 1)
        sticker(7)
        assertEquals(listOf(1, 2), a.listSticker!!.map { it.stickerLine })
    }

    @Test
    fun stickerJoinsPreviewAndTimelineAndIsRemembered() {
        val a = open()
        a.surfaceCreated()
        a.tool(5)
        a.rv(R.id.rv_sticker_thumb).tap(1, null)
        val grid = a.rv(R.id.rv_sticker)
        assertEquals(View.VISIBLE, grid.visibility)
        grid.tap(6, null)
        val added = a.listSticker!!.single()
        assertEquals(listOf(added.drawableSticker), a.stickerView!!.stickers())
        assertTrue(added.positionRect.right > added.positionRect.left)
        val recent = Gson().fromJson(AppPreferences.recentList, Array<String>::class.java).toList()
        assertEquals("stickers/emoji/ic_07.png", recent[0])
        assertEquals(20, recent.size)

        a.onBackPressed(); settle()
        a.tool(5)
        a.rv(R.id.rv_sticker_thumb).tap(0, null)
        assertEquals(recent, (a.rv(R.id.rv_sticker).adapter as StickerAdapter).listSticker)
        a.rv(R.id.rv_sticker).tap(3, null)
        val moved = listOf(recent[3]) + recent.filterIndexed { i, _ -> i != 3 }
        assertEquals(moved, Gson().fromJson(AppPreferences.recentList, Array<String>::class.java).toList())
        assertEquals(2, a.listSticker!!.size)
        a.exportTwiceThenDraw(added.timeStart.toInt())
        assertEquals(a.listSticker, a.glView.render.stickerObjs)
    }

    private val funny = "${Constants.Path.FOLDER_THEME}/audio_funny.m4a"

    /** The editor on the music tab with the built-in "Funny" track (3 s) picked. */
    private fun editorWithFunny(): SlideShowActivity {
        File(Constants.Path.FOLDER_THEME).mkdirs()
        app.assets.open("music/audio_funny.m4a").use { input -> File(funny).outputStream().use { input.copyTo(it) } }
        ShadowMediaMetadataRetriever.addMetadata(funny, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val a = open()
        a.findViewById<ViewPager>(R.id.view_pager).currentItem = 1; settle()
        a.rv(R.id.rc_music).tap(0, null)
        return a
    }

    private val SlideShowActivity.audioBarX get() = seek.width / 4f + 2

    private val SlideShowActivity.audioBarY get() = seek.height - resources.getDimensionPixelSize(R.dimen._60sdp).toFloat()

    private fun SlideShowActivity.tapAudioBar() = seek.gesture(audioBarX, audioBarY)

    private fun SlideShowActivity.trimStart(toX: (CustomRangeSeekBar) -> Float) {
        val range = findViewById<CustomRangeSeekBar>(R.id.range_seek_bar)
        idleUntil { range.audio != null }
        range.gesture(2f, range.height / 2f, toX(range), range.height / 2f)
    }

    @Test
    fun musicTrackIsPickedTrimmedRemovedAndAddedFromSongs() {
        val song = File(Constants.Path.FOLDER, "../Music/song.mp3").canonicalFile
        song.parentFile!!.mkdirs(); song.writeBytes(ByteArray(64))
        ShadowMediaMetadataRetriever.addMetadata(song.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        val a = editorWithFunny()
        val audio = a.audioObject!!
        assertEquals("Funny", audio.audioName)
        assertEquals(funny, audio.audioPath)
        assertEquals(3000L, audio.duration)
        assertEquals(3000L, audio.timeEnd)
        assertSame(audio, a.glView.audioObject)

        // The bar is drawn where a tap opens the audio editor.
        val drawn = ArrayList<RectF>()
        a.seek.draw(object : Canvas(Bitmap.createBitmap(a.seek.width, a.seek.height, Bitmap.Config.ARGB_8888)) {
            override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) { drawn.add(RectF(rect)) }
        })
        assertTrue(drawn.any { it.contains(a.audioBarX, a.audioBarY) })
        a.tapAudioBar()
        assertEquals(View.VISIBLE, a.visibility(R.id.fr_edit))
        a.trimStart { it.width / 3f }
        a.findViewById<SeekBar>(R.id.seek_bar_volume).progress = 40
        a.findViewById<View>(R.id.img_done).performClick(); settle()
        assertEquals(View.GONE, a.visibility(R.id.fr_edit))
        assertSame(audio, a.audioObject)
        assertTrue(audio.timeStart in 900L..1000L)
        assertEquals(40, audio.volumeAudio)

        a.tapAudioBar()
        a.findViewById<View>(R.id.img_delete).performClick(); settle()
        assertNull(a.audioObject)

        a.rv(R.id.rc_music).tap(5, null)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(SongGalleryActivity::class.java.name, started.intent.component!!.className)
        assertEquals(Constants.Code.CODE_REQUEST_MUSIC, started.requestCode)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent()
            .putExtra(Constants.Extras.STRING_PATH_SONG, song.path).putExtra(Constants.Extras.STRING_SONG_NAME, "Song"))
        settle()
        assertEquals("Song", a.audioObject!!.audioName)
        assertEquals(5000L, a.audioObject!!.timeEnd)
    }

    @Test
    fun audioTrimmedUnderASecondKeepsItsBarAndItsTimesShowWhateverTheZone() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val a = editorWithFunny()
            a.tapAudioBar()
            a.trimStart { it.width.toFloat() }
            assertEquals("00:03", a.findViewById<TextView>(R.id.tv_total_time).text.toString())
            a.findViewById<View>(R.id.img_done).performClick(); settle()
            val audio = a.audioObject!!
            assertTrue(audio.timeEnd - audio.timeStart in 1L..999L)
            a.tapAudioBar()
            assertEquals(View.VISIBLE, a.visibility(R.id.fr_edit))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun editorRebuiltByTheSystemOpensAgainWithWorkingThemes() {
        val a = editorWithFunny()
        a.tapAudioBar()
        assertEquals(View.VISIBLE, a.visibility(R.id.fr_edit))

        val b = editor(editorController.recreate())
        assertEquals(View.GONE, b.visibility(R.id.fr_edit))
        b.findViewById<ViewPager>(R.id.view_pager).currentItem = 0; settle()
        b.rv(R.id.rc_theme).tap(1)
        assertEquals(2.5f, b.arrImages[0].timeDuration)
    }
}
