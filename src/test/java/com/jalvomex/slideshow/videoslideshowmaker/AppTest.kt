package com.jalvomex.slideshow.videoslideshowmaker

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.MainActivity
import com.jalvomex.slideshow.videoslideshowmaker.ui.activities.SlideShowActivity
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.FileOutputStream

/**
 * Shared set-up for the tests: an emptied SlideShow folder on the emulated device (the app keeps
 * its paths in an object made once per test run), photos written as files and listed in
 * MediaStore, and waiting for the app's background tasks.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected val app: Application
        get() = RuntimeEnvironment.getApplication()

    @Before
    fun emptyDevice() {
        File(Constants.Path.FOLDER).deleteRecursively()
        // FileProvider reads the device's storage root anew; it is kept where the app's paths are.
        ShadowEnvironment.setExternalStorageDirectory(File(Constants.Path.FOLDER).parentFile!!.toPath())
    }

    /** Runs the main looper until [done] holds, letting background threads work in between. */
    protected fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting")
            Thread.sleep(10)
        }
    }

    /** Lets the app settle for [ms]: posted work and background tasks run. */
    protected fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A JPEG of one colour, as a camera would leave it under SlideShow/../DCIM. */
    protected fun photo(name: String, color: Int, width: Int = 64, height: Int = 48): String {
        val dir = File(Constants.Path.FOLDER, "../DCIM").canonicalFile
        dir.mkdirs()
        val file = File(dir, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }

    /** Lists photos in MediaStore as (album id, album name, path) rows, newest first. */
    protected fun mediaStorePhotos(vararg rows: Triple<String, String, String>) {
        val cursor = MatrixCursor(arrayOf(
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA
        ))
        rows.forEach { cursor.addRow(arrayOf(it.first, it.second, it.third)) }
        mediaStore.cursors[MediaStore.Images.Media.EXTERNAL_CONTENT_URI] = cursor
    }

    /** The device's MediaStore: each query on a uri answers the cursor a test placed there. */
    protected val mediaStore: FakeMediaStore by lazy {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

    class FakeMediaStore : ContentProvider() {
        val cursors = HashMap<Uri, Cursor>()

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) = cursors[uri]

        override fun getType(uri: Uri): String? = null

        override fun insert(uri: Uri, values: ContentValues?): Uri? = null

        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Starts the app from its launcher activity and grants storage as the user would. */
    protected fun startApp(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        activity.onRequestPermissionsResult(Constants.Code.CODE_REQUEST_PERMISSION, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(0))
        idleUntil { File(Constants.Path.FOLDER_THEME).exists() }
        settle()
        return activity
    }

    /** Opens the editor on [paths] as the picker does, and waits for the preview to be built. */
    protected fun openEditor(paths: ArrayList<String>, title: String = "Trip"): SlideShowActivity {
        val intent = Intent(app, SlideShowActivity::class.java)
            .putExtra(Constants.Extras.STRING_TITLE_VIDEO, title)
            .putStringArrayListExtra(Constants.Extras.STRING_PATH_IMAGES, paths)
        return editor(intent)
    }

    /** A list of the screen laid out so its rows exist (nothing draws the screen here). */
    protected fun SlideShowActivity.rv(id: Int, parent: View = window.decorView): RecyclerView =
        parent.findViewById<RecyclerView>(id).also { it.measure(0, 0); it.layout(0, 0, 2000, 1000) }

    /** Taps row [position], on its view [id] or, with null, on the row itself. */
    protected fun RecyclerView.tap(position: Int, id: Int? = R.id.item) {
        scrollToPosition(position)
        measure(0, 0); layout(0, 0, 2000, 1000)
        val item = findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) item else item.findViewById<View>(id)).performClick()
        settle(100)
    }

    /** Opens tool [index] of the editor's Edit tab. */
    protected fun SlideShowActivity.tool(index: Int) {
        findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        settle()
        rv(R.id.rc_edittool).tap(index)
        settle()
    }

    /** The GL thread's first step on a device (here no EGL surface comes): the renderer makes the slides' textures. */
    protected fun SlideShowActivity.surfaceCreated() = onGlThread { glView.render.onSurfaceCreated(null, null) }

    /** Runs [block] on the preview's GL thread after what is queued there, and waits for it. */
    protected fun SlideShowActivity.onGlThread(block: () -> Unit) {
        val done = java.util.concurrent.CountDownLatch(1)
        glView.queueEvent { block(); done.countDown() }
        idleUntil { done.count == 0L }
    }

    /** The controller of the editor opened last, to play the system's part on it (recreate...). */
    protected lateinit var editorController: ActivityController<SlideShowActivity>

    protected fun editor(intent: Intent): SlideShowActivity =
        editor(Robolectric.buildActivity(SlideShowActivity::class.java, intent).setup())

    protected fun editor(controller: ActivityController<SlideShowActivity>): SlideShowActivity {
        editorController = controller
        val activity = controller.get()
        idleUntil { activity.findViewById<android.view.View>(R.id.fr_slideshow).let { it is android.view.ViewGroup && it.childCount == 2 } }
        settle()
        return activity
    }
}
