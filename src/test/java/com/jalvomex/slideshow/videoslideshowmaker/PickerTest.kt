/*
 * Robolectric tests that drive the photo picker and the song gallery only through their views.
 * They tap list items and buttons, then check the album list, the selection strip, toasts,
 * dialogs, saved preferences and the intent or result each screen passes on. albums seeds the fake
 * MediaStore with generated photos. picker builds ChooseImageActivity and waits until its photo
 * grid has items. item forces a RecyclerView layout so that a view holder exists before it is
 * clicked. Each tap is followed by settle so that posted work runs before the next assertion.
 */
package com.jalvomex.slideshow.videoslideshowmaker

import android.app.Activity
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Color
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalvomex.slideshow.videoslideshowmaker.adapters.ImageSelectedAdapter
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.ChooseImageActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SongGalleryActivity
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.TimeZone

class PickerTest : AppTest() {

    /**
     * Creates n photos per album, named after the album plus an index and coloured by that index
     * (Camera1.jpg gets red 10). It registers them all with bucket id "id-<album>" in argument
     * order and returns the paths grouped per album, so tests can compare them with selections.
     */
    private fun albums(vararg counts: Pair<String, Int>): List<List<String>> {
        val paths = counts.map { (album, n) -> (0 until n).map { photo("$album$it.jpg", Color.rgb(it * 10, 90, 200)) } }
        // flatMap over the album indices keeps the albums in the order given, and the spread
        // passes the triples as varargs.
        mediaStorePhotos(*counts.indices.flatMap { a ->
            paths[a].map { Triple("id-${counts[a].first}", counts[a].first, it) }
        }.toTypedArray())
        return paths
    }

    /**
     * The default intent is a plain launch, not add mode. The grid fills only after setup, so the
     * wait must come before any test touches it. The count reads as 0 while no adapter is
     * attached.
     */
    private fun picker(intent: Intent = Intent(app, ChooseImageActivity::class.java)): ChooseImageActivity {
        val activity = Robolectric.buildActivity(ChooseImageActivity::class.java, intent).setup().get()
        idleUntil { (activity.rv(R.id.rc_images).adapter?.itemCount ?: 0) > 0 }
        settle()
        return activity
    }

    private fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Measures and lays out the list at an exact 1000 x 20000 px so that holders are bound for
     * positions further down. Without a layout pass, findViewHolderForAdapterPosition returns null
     * and the !! throws.
     */
    private fun RecyclerView.item(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 20000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun ChooseImageActivity.tapPhoto(i: Int) {
        rv(R.id.rc_images).item(i).findViewById<View>(R.id.item).performClick()
        settle(50)
    }

    /**
     * toList copies the adapter's list, so a value a test keeps does not change with later taps.
     */
    private val ChooseImageActivity.selected
        get() = (rv(R.id.rc_image_selected).adapter as ImageSelectedAdapter).arr.toList()

    @Test
    fun picksPhotosFromAlbumsThenRatioAndTitleOpenTheEditor() {
        // Camera has 3 photos and Trip has 2. The picker is opened with the exact intent that the
        // main screen's create button started.
        val (camera, trip) = albums("Camera" to 3, "Trip" to 2)
        val main = startApp()
        main.findViewById<View>(R.id.btn_create).performClick()
        val activity = picker(shadowOf(main).nextStartedActivity)

        val albumList = activity.rv(R.id.rc_albums)
        // Albums appear in seeding order with their counts, and the grid starts on the first
        // album.
        assertEquals(listOf("Camera", "Trip"), (0..1).map { albumList.item(it).findViewById<TextView>(R.id.tv_name_album).text.toString() })
        assertEquals("( 3 images )", albumList.item(0).findViewById<TextView>(R.id.tv_image_length).text.toString())
        assertEquals("( 2 images )", albumList.item(1).findViewById<TextView>(R.id.tv_image_length).text.toString())
        assertEquals(3, activity.rv(R.id.rc_images).adapter!!.itemCount)
        // The image cursor must be closed once loading is done.
        assertTrue(mediaStore.cursors[MediaStore.Images.Media.EXTERNAL_CONTENT_URI]!!.isClosed)

        // Picks Camera's third photo, switches to Trip (the grid now shows 2 items) and picks
        // Trip's first. The selection survives the album switch, so the counter reads 2.
        activity.tapPhoto(2)
        albumList.item(1).findViewById<View>(R.id.item).performClick()
        settle(50)
        assertEquals(2, activity.rv(R.id.rc_images).adapter!!.itemCount)
        activity.tapPhoto(0)
        assertEquals("2 photos selected", activity.findViewById<TextView>(R.id.txt_number_frame).text.toString())

        // With two photos, apply opens the ratio dialog. Each radio button writes
        // AppPreferences.ratio at once (1, 16/9, 4/3), so 4:3 is the value left when OK is
        // pressed.
        activity.findViewById<View>(R.id.img_apply).performClick()
        val ratio = ShadowDialog.getLatestDialog()
        ratio.findViewById<View>(R.id.rb_11).performClick()
        assertEquals(1f, AppPreferences.ratio)
        ratio.findViewById<View>(R.id.rb_169).performClick()
        assertEquals(16f / 9, AppPreferences.ratio)
        ratio.findViewById<View>(R.id.rb_43).performClick()
        assertEquals(4f / 3, AppPreferences.ratio)
        ratio.findViewById<View>(R.id.tv_ok).performClick()

        val title = ShadowDialog.getLatestDialog()
        title.findViewById<EditText>(R.id.edt_title_video).setText("Summer holidays 2024")
        // The title field keeps only the first 15 characters: "Summer holidays 2024" is cut to
        // "Summer holidays".
        assertEquals("Summer holidays", title.findViewById<EditText>(R.id.edt_title_video).text.toString())
        title.findViewById<View>(R.id.tv_next).performClick()

        // Next starts the editor with the picked paths in tap order (Camera's third, then Trip's
        // first) and the shortened title, then finishes the picker.
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(SlideShowActivity::class.java.name, editor.component!!.className)
        assertEquals(listOf(camera[2], trip[0]), editor.getStringArrayListExtra(Constants.Extras.STRING_PATH_IMAGES))
        assertEquals("Summer holidays", editor.getStringExtra(Constants.Extras.STRING_TITLE_VIDEO))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun selectionStopsAt15AndCanBeRemovedAndReordered() {
        // Sixteen taps on a 16-photo album keep only the first 15; the sixteenth is refused with a
        // toast.
        val (photos) = albums("Camera" to 16)
        val activity = picker()
        (0 until 16).forEach { activity.tapPhoto(it) }
        assertEquals(photos.take(15), activity.selected)
        assertEquals("You can only select up to 15 images!", ShadowToast.getTextOfLatestToast())

        val strip = activity.rv(R.id.rc_image_selected)
        // Deleting strip position 1 removes photos[1], and the counter drops to 14.
        strip.item(1).findViewById<View>(R.id.img_delete).performClick()
        settle(50)
        assertEquals(photos.take(15) - photos[1], activity.selected)
        assertEquals("14 photos selected", activity.findViewById<TextView>(R.id.txt_number_frame).text.toString())

        // The strip's ItemTouchHelper is attached as an item decoration, and single() also checks
        // that there is exactly one. Its callback sits in the private mCallback field and is read
        // by reflection so that a drag can be simulated through onMove.
        val helper = (0 until strip.itemDecorationCount).map { strip.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Lays the strip out so that holders for positions 0 and 1 exist.
        strip.item(0)
        // Moving position 0 onto 1 swaps the first two items. After the deletion the strip reads
        // photos[0], photos[2], photos[3]…, and it becomes photos[2], photos[0], photos[3]….
        callback.onMove(strip, strip.findViewHolderForAdapterPosition(0)!!, strip.findViewHolderForAdapterPosition(1)!!)
        assertEquals(listOf(photos[2], photos[0]) + photos.subList(3, 15), activity.selected)
    }

    @Test
    fun applyNeedsTwoPhotosAndTheGuideShowsOnlyOnFirstRun() {
        albums("Camera" to 2)
        val first = picker()
        // The guide shows on the first picker, and its preference is already cleared while the
        // guide is still on screen, before Got it is pressed.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.layout_guide).visibility)
        assertFalse(AppPreferences.isShowGuide)
        first.findViewById<View>(R.id.tv_got_it).performClick()
        assertEquals(View.GONE, first.findViewById<View>(R.id.layout_guide).visibility)

        // Apply with no photo and apply with one photo each show their own toast. Neither opens
        // the ratio dialog or starts another activity.
        first.findViewById<View>(R.id.img_apply).performClick()
        assertEquals(app.getString(R.string.please_select_an_image), ShadowToast.getTextOfLatestToast())
        first.tapPhoto(0)
        first.findViewById<View>(R.id.img_apply).performClick()
        assertEquals(app.getString(R.string.please_select_at_least_2_images), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(first).nextStartedActivity)

        // Seeds the media store again for a second picker. That picker hides the guide because the
        // preference is already false.
        albums("Camera" to 2)
        assertEquals(View.GONE, picker().findViewById<View>(R.id.layout_guide).visibility)
    }

    @Test
    fun addPhotosModeAllowsOnlyTheRemainingPicksAndReturnsThem() {
        val (photos) = albums("Camera" to 3)
        val intent = Intent(app, ChooseImageActivity::class.java).setAction(Constants.Action.ACTION_ADD_NEW_IMAGE)
            .putExtra(Constants.Extras.INT_LIST_IMAGE_SIZE, 13)
        val activity = picker(intent)
        (0 until 3).forEach { activity.tapPhoto(it) }
        assertEquals("You can only select up to 2 images!", ShadowToast.getTextOfLatestToast())

        // Apply in add mode skips the ratio and title dialogs. It returns the two paths as
        // RESULT_OK and finishes.
        activity.findViewById<View>(R.id.img_apply).performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(photos.take(2), shadowOf(activity).resultIntent.getStringArrayListExtra(Constants.Extras.STRING_PATH_IMAGES))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun songGalleryListsDeviceSongsByTitleAndReturnsThePickedOne() {
        // Durations are 65000 + i * 3660000 ms. Banana (65 s) shows as 01:05, Apple (3725 s) as
        // 1:02:05 and cherry (7385 s) as 2:03:05, so the hours part appears only when there are
        // hours.
        val cursor = MatrixCursor(arrayOf("_id", "title", "artist", "duration", "_data", "album", "album_id"))
        listOf("banana", "Apple", "cherry").forEachIndexed { i, name ->
            cursor.addRow(arrayOf<Any>(i.toLong(), name, "Band", 65000 + i * 3660000, "/sdcard/Music/$name.mp3", "Album", "1"))
        }
        // Serves the cursor for audio queries on external storage.
        mediaStore.cursors[MediaStore.Audio.Media.EXTERNAL_CONTENT_URI] = cursor
        // Apple's file was deleted since MediaStore listed it; the device is half an hour off the hour.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/Music/Apple.mp3"), IllegalArgumentException())
        // The zone is switched only while the activity is built and is restored right after, so it
        // does not carry into later tests.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        val activity = Robolectric.buildActivity(SongGalleryActivity::class.java).setup().get()
        TimeZone.setDefault(zone)
        settle()

        val songs = activity.rv(R.id.rc_song)
        // Rows are sorted by title ignoring case. Apple is still listed with its MediaStore
        // duration even though reading its file fails.
        assertEquals(listOf("Apple", "banana", "cherry"), (0..2).map { songs.item(it).findViewById<TextView>(R.id.tv_song_name).text.toString() })
        assertEquals(listOf("1:02:05", "01:05", "2:03:05"), (0..2).map { songs.item(it).findViewById<TextView>(R.id.tv_duration).text.toString() })
        // Choosing with nothing selected shows a toast and keeps the gallery open.
        activity.findViewById<View>(R.id.img_choose_song).performClick()
        assertEquals("Please select a song", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // Taps cherry, then banana. Only the last tap counts, so the result carries banana's path
        // and name.
        songs.item(2).findViewById<View>(R.id.item_song).performClick()
        songs.item(1).findViewById<View>(R.id.item_song).performClick()
        activity.findViewById<View>(R.id.img_choose_song).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("/sdcard/Music/banana.mp3", result.getStringExtra(Constants.Extras.STRING_PATH_SONG))
        assertEquals("banana", result.getStringExtra(Constants.Extras.STRING_SONG_NAME))
    }
}
