/*
 * Robolectric tests cover the home screen: the storage permission flow and folder setup on start,
 * and the back-press rate dialog. They also cover the gallery of exported videos with play and
 * delete, and the draft card that reopens or discards an unfinished slideshow. fragment_main holds
 * either a create screen or a gallery, and the tests check which one shows after each change.
 * Videos are plain files whose modification times set their order, and drafts are Gson JSON kept
 * in AppPreferences.
 */
package com.jalvomex.slideshow.videoslideshowmaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import com.jalvomex.slideshow.videoslideshowmaker.entities.DraftObject
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.ChooseImageActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.MainActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.BackDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.RateAppDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.RemoveVideoDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.CreateFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.GalleryFragment
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class HomeTest : AppTest() {

    /**
     * Returns the fragment now in the home container, or null when none is there.
     */
    private fun screen(home: AppCompatActivity): Fragment? = home.supportFragmentManager.findFragmentById(R.id.fragment_main)

    /**
     * Measuring and laying out the list at 1000 x 1000 creates its view holders. Without that step
     * findViewHolderForAdapterPosition finds none and !! fails.
     */
    private fun item(parent: Activity, list: Int, position: Int): View {
        val rv = parent.findViewById<RecyclerView>(list)
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 1000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clickInLatestDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        settle()
    }

    /**
     * Writes 16 zero bytes and sets the modification time, which decides the gallery order, newest
     * first.
     */
    private fun video(name: String, modified: Long): File {
        val file = File(Constants.Path.FOLDER_VIDEO, name)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(16))
        file.setLastModified(modified)
        return file
    }

    @Test
    fun startAsksStorageThenPreparesFoldersAndShowsCreateScreen() {
        // A file left in the temp folder must be deleted on start.
        val stale = File(Constants.Path.FOLDER_TEMP, "old.jpg")
        stale.parentFile!!.mkdirs()
        stale.writeText("left over")

        val home = startApp()

        // Both storage permissions go out in one request with the app's request code.
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(Constants.Code.CODE_REQUEST_PERMISSION, asked.requestCode)
        assertEquals(setOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toSet())
        assertTrue(File(Constants.Path.FOLDER_VIDEO).isDirectory)
        assertTrue(File(Constants.Path.FOLDER_TEMP).isDirectory)
        assertFalse(stale.exists())
        // Each of the five theme songs must be written out with content.
        listOf("autumn", "edm", "funny", "rain", "romantic").forEach {
            assertTrue(it, File(Constants.Path.FOLDER_THEME, "audio_$it.m4a").length() > 0)
        }
        assertTrue(screen(home) is CreateFragment)
        val create = home.findViewById<View>(R.id.btn_create)
        assertEquals(View.VISIBLE, create.visibility)

        // The create button must lead to picking images.
        create.performClick()
        assertEquals(ChooseImageActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedStorageAsksAgainUntilNeverAskAgainAndCreatesNothing() {
        // The activity is built directly, so the only permission answers come from refuse below.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // refuse answers the pending request with both permissions denied, -1 being
        // PERMISSION_DENIED. Setting the rationale flag to !neverAgain tells the app whether
        // asking again is still allowed. The request is returned so its identity can be compared.
        val refuse = { neverAgain: Boolean ->
            val asked = shadowOf(home).lastRequestedPermission
            asked.requestedPermissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, !neverAgain) }
            val answer = Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(-1, -1))
            shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)
            settle()
            asked
        }

        val first = refuse(false)
        // After a plain refusal the app asks again, so a new request replaces the first, and no
        // folders are made.
        assertNotSame(first, shadowOf(home).lastRequestedPermission)
        assertFalse(File(Constants.Path.FOLDER_VIDEO).exists())

        // With "don't ask again" the system answers at once: asking again would never end.
        val second = refuse(true)
        // With never-ask-again the last request stays the same object, so the app stops asking and
        // shows the create screen without folders.
        assertSame(second, shadowOf(home).lastRequestedPermission)
        assertTrue(screen(home) is CreateFragment)
        assertFalse(File(Constants.Path.FOLDER_VIDEO).exists())
    }

    @Test
    fun backShowsRateDialogWhoseRateOpensStoreAndCancelCloses() {
        val home = startApp()

        // The first back press opens the rate dialog rather than closing.
        home.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog() is RateAppDialog)
        clickInLatestDialog(R.id.tv_rate)
        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // Rate opens this package's store page and keeps home open.
        assertEquals("market://details?id=${app.packageName}", store.dataString)
        assertFalse(home.isFinishing)

        home.onBackPressed()
        // Cancel on a second rate dialog finishes the activity.
        clickInLatestDialog(R.id.tv_cancel)
        assertTrue(home.isFinishing)
    }

    @Test
    fun galleryListsVideosNewestFirstAndPlaysThroughFileProvider() {
        // The larger timestamp makes b.mp4 the newer file, so it must be listed first.
        val older = video("a.mp4", 1_500_000_000_000L)
        val newer = video("b.mp4", 1_600_000_000_000L)

        val home = startApp()

        assertTrue(screen(home) is GalleryFragment)
        val first = item(home, R.id.rv_video, 0)
        assertEquals("b.mp4", first.findViewById<TextView>(R.id.tv_video_name).text.toString())
        // The date line gives the full weekday, day, month name and year of the file's
        // modification time.
        assertEquals(SimpleDateFormat("EEEE, dd MMMM yyyy").format(Date(newer.lastModified())),
            first.findViewById<TextView>(R.id.tv_video_date).text.toString())
        assertEquals("a.mp4", item(home, R.id.rv_video, 1).findViewById<TextView>(R.id.tv_video_name).text.toString())
        assertTrue(older.exists())

        first.findViewById<View>(R.id.img_play).performClick()
        val play = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("content", play.data!!.scheme)
        assertEquals("${app.packageName}.provider", play.data!!.authority)
        assertEquals("b.mp4", play.data!!.lastPathSegment)
        assertEquals("video/*", play.type)
        assertTrue(play.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun longPressAsksThenDeletesThatVideoAndLastOneBringsBackCreate() {
        val older = video("a.mp4", 1_500_000_000_000L)
        val newer = video("b.mp4", 1_600_000_000_000L)
        val home = startApp()

        // Position 1 holds a.mp4, the older video, because the list is newest first.
        item(home, R.id.rv_video, 1).findViewById<View>(R.id.video).performLongClick()
        assertTrue(ShadowDialog.getLatestDialog() is RemoveVideoDialog)
        clickInLatestDialog(R.id.tv_cancel)
        assertTrue(older.exists())

        item(home, R.id.rv_video, 1).findViewById<View>(R.id.video).performLongClick()
        // Remove deletes only that file, and with one video left the gallery stays.
        clickInLatestDialog(R.id.tv_remove)
        assertFalse(older.exists())
        assertTrue(newer.exists())
        assertTrue(screen(home) is GalleryFragment)

        item(home, R.id.rv_video, 0).findViewById<View>(R.id.video).performLongClick()
        // Deleting the last video swaps the gallery for the create screen.
        clickInLatestDialog(R.id.tv_remove)
        assertFalse(newer.exists())
        assertTrue(screen(home) is CreateFragment)
    }

    @Test
    fun draftCardOpensEditorAndItsDeleteDiscardsIt() {
        val path = photo("p1.jpg", 0xFF3366CC.toInt())
        val time = 1_600_000_000_000L
        // The same photo path is passed three times into the draft. It is stored before start so
        // home reads it on launch.
        AppPreferences.draft = Gson().toJson(DraftObject(arrayListOf(ImageSlideObj(path, 1, 1, 3f)),
            arrayListOf(path), "Trip", 1, null, path, time))

        val home = startApp()

        // A draft alone, with no videos, makes home show the gallery.
        assertTrue(screen(home) is GalleryFragment)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.layout_draft).visibility)
        assertEquals(app.getString(R.string.draft_name), home.findViewById<TextView>(R.id.tv_draft_name).text.toString())
        // The card shows the draft's time as a short day/month/year date.
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(Date(time)),
            home.findViewById<TextView>(R.id.tv_draft_time).text.toString().trim())

        home.findViewById<View>(R.id.layout_draft).performClick()
        val open = shadowOf(home).nextStartedActivity
        assertEquals(SlideShowActivity::class.java.name, open.component!!.className)
        // The editor is opened in draft mode through the STRING_EDIT_DRAFT extra.
        assertTrue(open.getBooleanExtra(Constants.Extras.STRING_EDIT_DRAFT, false))

        home.findViewById<View>(R.id.img_delete).performClick()
        // Deleting clears the stored draft and hides the card.
        assertEquals("", AppPreferences.draft)
        assertEquals(View.GONE, home.findViewById<View>(R.id.layout_draft).visibility)
    }

    @Test
    fun savedDraftShowsOnHomeAndReopensEditorWithSlidesTitleThemeAndMusic() {
        val home = startApp()
        val song = "${Constants.Path.FOLDER_THEME}/audio_funny.m4a"
        // The theme song gets a 20 s duration in both the metadata retriever and MediaPlayer
        // shadows, so loading it works under Robolectric.
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(20000, 0) }
        val paths = arrayListOf(photo("p1.jpg", 0xFFCC3333.toInt()), photo("p2.jpg", 0xFF33CC33.toInt()))

        val first = openEditor(paths, "Trip")
        // Theme 1 and the first music row are picked, so the draft has a theme and a song to save.
        item(first, R.id.rc_theme, 1).findViewById<View>(R.id.item).performClick()
        item(first, R.id.rc_music, 0).performClick()
        settle()
        first.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog() is BackDialog)
        // Saving as a draft closes the editor and stores the photo paths in listPath.
        clickInLatestDialog(R.id.tv_draft)
        assertTrue(first.isFinishing)
        assertEquals(paths, Gson().fromJson(AppPreferences.draft, DraftObject::class.java).listPath)

        // Pausing and resuming home makes it read the new draft and show the card.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(home); callActivityOnResume(home) }
        settle()
        assertTrue(screen(home) is GalleryFragment)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.layout_draft).visibility)
        home.findViewById<View>(R.id.layout_draft).performClick()

        // The second editor is built from the intent the card started.
        val second = editor(shadowOf(home).nextStartedActivity)
        assertEquals("Trip", second.videoTitle)
        // The reopened editor must restore the title, each slide's path, duration and transition
        // mode, the selected theme and the song.
        assertEquals(first.arrImages.map { it.path to it.timeDuration }, second.arrImages.map { it.path to it.timeDuration })
        assertEquals(first.arrImages.map { it.modeTransition }, second.arrImages.map { it.modeTransition })
        assertEquals(View.VISIBLE, item(second, R.id.rc_theme, 1).findViewById<View>(R.id.img_selected).visibility)
        assertEquals(song, second.audioObject!!.audioPath)
    }

    @Test
    fun discardLeavesNoDraft() {
        val editor = openEditor(arrayListOf(photo("p1.jpg", 0xFFCC3333.toInt()), photo("p2.jpg", 0xFF33CC33.toInt())))

        editor.onBackPressed()
        // Discard finishes the editor without saving a draft.
        clickInLatestDialog(R.id.tv_discard)

        assertTrue(editor.isFinishing)
        assertEquals("", AppPreferences.draft)
    }
}
