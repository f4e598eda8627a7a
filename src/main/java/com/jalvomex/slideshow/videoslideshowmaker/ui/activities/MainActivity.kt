/*
 * This code is the app's main screen, which shows either a create screen or a gallery of videos in
 * one container. On start it checks the two storage permissions and, if needed, asks for them.
 * Once they are granted, or on a device below API 23, it shows a progress dialog, creates the
 * app's folders on a background task, and then refreshes the screen. updateUI runs on every resume
 * and after that task ends, and it picks the fragment from the video folder's contents and the
 * saved draft. The SDK calls run only after the permissions are confirmed.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.ProgressDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs.RateAppDialog
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.CreateFragment
import com.jalvomex.slideshow.videoslideshowmaker.ui.fragments.GalleryFragment
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.Constants
import com.jalvomex.slideshow.videoslideshowmaker.utils.FragmentNavigator
import com.jalvomex.slideshow.videoslideshowmaker.utils.Utils
import com.znitenda.ZAndroidSDK

import java.io.File

class MainActivity : AppCompatActivity() {

    private lateinit var rateDialog: RateAppDialog
    private lateinit var fragmentNavigator: FragmentNavigator
    private lateinit var dialog: ProgressDialog
    private var creatNewFragment: CreateFragment? = null
    private var galleryFragment: GalleryFragment? = null

    /**
     * Both permissions are checked and requested together. A result other than zero from
     * Utils.checkPermission is treated as "not all granted".
     */
    private var permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        dialog = ProgressDialog(this)
        rateDialog = RateAppDialog(this, object : RateAppDialog.Callback {
            override fun onRate() {
                Utils.rateApp(this@MainActivity)
            }

            override fun onCancel() {
                finish()
            }
        })

        fragmentNavigator = FragmentNavigator(supportFragmentManager)
        if (Utils.checkPermission(this, permissions) != 0) {
            // Below API 23 there is no runtime request, so the folder task starts at once; this
            // branch does not make the SDK calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, Constants.Code.CODE_REQUEST_PERMISSION)
            } else {
                dialog.show()
                FolderCreatorTask().execute()
            }
        } else {
            dialog.show()

            FolderCreatorTask().execute()
            ZAndroidSDK.onPermissionGranted(this)
            ZAndroidSDK.init(this)
        }
    }

    /**
     * super is never called, so back only shows the rate dialog. The activity closes only through
     * the dialog's cancel callback.
     */
    override fun onBackPressed() {
        rateDialog.show()
    }

    /**
     * This can run before the folder task ends; updateUI handles a video folder that does not
     * exist yet.
     */
    override fun onResume() {
        super.onResume()
        updateUI()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (Constants.Code.CODE_REQUEST_PERMISSION != requestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        // The permissions are checked again rather than trusting grantResults. While any is still
        // denied on API 23+ and the system would still ask (no "don't ask again"), the request is
        // repeated, so the user is asked again until everything is granted. Otherwise, and below
        // 23, it returns without creating the folder.
        if (Utils.checkPermission(this, permissions) != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.any { shouldShowRequestPermissionRationale(it) }) {
                requestPermissions(permissions, Constants.Code.CODE_REQUEST_PERMISSION)
                return
            }
            return
        }
        ZAndroidSDK.onPermissionGranted(this)
        ZAndroidSDK.init(this)
        dialog.show()
        FolderCreatorTask().execute()
    }

    /**
     * The inner class keeps a reference to the activity so it can reach dialog and updateUI.
     */
    @SuppressLint("StaticFieldLeak")
    internal inner class FolderCreatorTask : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void): Void? {
            Utils.creatFolder(baseContext)
            return null
        }

        /**
         * onPostExecute already runs on the main thread, so runOnUiThread calls updateUI at once
         * instead of posting it.
         */
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            dialog.dismiss()
            runOnUiThread {
                updateUI()
            }
        }
    }

    /**
     * The create screen is shown only when nothing is saved: no draft, and the video folder is
     * either missing or has zero entries. For example, a folder with three videos, or any saved
     * draft, leads to the gallery. A folder that exists but whose list() returns null also falls
     * through to the gallery.
     */
    fun updateUI() {
        val isEmptyDraft: Boolean = AppPreferences.draft == ""
        val folder = File(Constants.Path.FOLDER_VIDEO)
        if (!folder.exists() && isEmptyDraft) {
            startWithFragmentMain()
            return
        } else if (folder.exists() && folder.list() != null) {
            val fileNames = folder.list()!!
            if (fileNames.size == 0 && isEmptyDraft) {
                startWithFragmentMain()
                return
            }
        }

        startWithFragmentListVideos()
    }

    private var createFragmentListener: CreateFragment.OnCreateFragmentListener = object : CreateFragment.OnCreateFragmentListener {
        override fun onClick(view: View) {
            val intent = Intent(this@MainActivity, ChooseImageActivity::class.java)
            // A negative request code starts the activity without expecting a result
            startActivityForResult(intent, -1, null)
        }
    }

    /**
     * When the gallery reports it has nothing left, it is removed and the create screen takes its
     * place.
     */
    private val galleryFragmentListener: GalleryFragment.OnGalleryFragmentListener = object : GalleryFragment.OnGalleryFragmentListener {
        override fun onEmpty() {
            if (galleryFragment != null) {
                fragmentNavigator.removeFragmentTransaction(galleryFragment!!)
            }
            startWithFragmentMain()
        }

        // Clicks on gallery items are ignored here.
        override fun onClick(view: View, position: Int) {
        }
    }

    private fun startWithFragmentMain() {
        // The create screen is created lazily once and then reused, so its listener is attached
        // only at creation.
        if (null == creatNewFragment) {
            creatNewFragment = CreateFragment.newInstance(createFragmentListener)
        }
        // Whichever fragment was in fragment_main is replaced, and no back-stack entry is added.
        fragmentNavigator.fragmentTransactionNoBackStack(R.id.fragment_main, creatNewFragment!!)
    }

    private fun startWithFragmentListVideos() {
        // A new gallery each time, so videos and drafts made in other screens are listed.
        galleryFragment = GalleryFragment.newInstance(galleryFragmentListener)
        fragmentNavigator.fragmentTransactionNoBackStack(R.id.fragment_main, galleryFragment!!)
    }

}
