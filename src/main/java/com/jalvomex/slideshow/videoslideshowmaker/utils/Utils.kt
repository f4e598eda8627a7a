/*
 * Utils holds stateless helpers for a slideshow video app: it links to the store page, checks
 * permissions, converts drawables to bitmaps, formats durations, and turns slide durations into
 * totals and frame counts at VideoUtils.FRAMES_PER_SECOND. creatFolder must run before export,
 * since it makes the output folders, empties the temp folder and copies music assets on first run.
 */
package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.v4.content.ContextCompat

import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj

import java.io.File
import java.util.UUID

object Utils {
    fun rateApp(context: Context) {
        val uri = Uri.parse("market://details?id=" + context.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // The store app is tried first; if no activity handles the market scheme, the web store
        // address for the same package is opened instead.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)))
        }

    }

    // permission
    fun checkPermission(context: Context, permissions: Array<String>): Int {
        var permissionCheck = 0
        for (permission in permissions) {
            // checkSelfPermission yields 0 when granted and -1 when denied, so the sum is 0 only
            // if every permission is granted; an empty array also returns 0.
            permissionCheck += ContextCompat.checkSelfPermission(context, permission)
        }
        return permissionCheck
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        // Drawables without an intrinsic size, which report -1, get a side of 1 pixel so
        // createBitmap accepts the size.
        val bitmap = Bitmap.createBitmap(if (drawable.intrinsicWidth <= 0) 1 else drawable.intrinsicWidth,
                if (drawable.intrinsicHeight <= 0) 1
                else drawable.intrinsicHeight, Bitmap.Config.ARGB_8888) // Single color bitmap will be created of 1x1 pixel
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    fun generateId(): String {
        val id = UUID.fromString("38400000-8cf0-11bd-b23e-10b96e4ef00d")
        return UUID.randomUUID().toString()
    }

    fun formatTimeDuration(time: Float): String {

        val hundredths = Math.round(time * 100)
        val first = hundredths / 100
        // Keeps two decimals, rounded, e.g. 1.25 gives 1 and 25, so "1.25s"; 1.05 gives "1.05s".
        val twoDigitsAfterDecimal = hundredths % 100
        return "$first." + "$twoDigitsAfterDecimal".padStart(2, '0') + "s"
    }

    /**
     * Slide frames are summed as floats before any truncation, e.g. 1.5 s and 2 s at 28 fps give
     * 42 + 56 = 98.
     */
    fun getTotalFrameVideo(arr: ArrayList<ImageSlideObj>): Float {
        var total = 0f
        for (obj in arr) {
            total += obj.timeDuration * VideoUtils.FRAMES_PER_SECOND
        }
        return total
    }

    fun getTotalTimeVideo(arr: ArrayList<ImageSlideObj>): Float {
        var total = 0f
        for (obj in arr) {
            total += obj.timeDuration
        }
        return total
    }

    fun creatFolder(context: Context) {
        val folder = File(Constants.Path.FOLDER)
        if (folder.exists() == false) {
            folder.mkdirs()
        }

        val videooutFolder = File(Constants.Path.FOLDER_VIDEO)
        if (!videooutFolder.exists()) {
            videooutFolder.mkdirs()
        }

        creatTemp()
        creatTheme(context)
    }

    /** Create a temp folder to save created images inside, or empty it if it exists  */
    private fun creatTemp() {
        val tempFolder = File(Constants.Path.FOLDER_TEMP)
        if (tempFolder.exists()) {
            val files = tempFolder.listFiles()
            for (file in files) {
                file.delete()
            }
        } else {
            tempFolder.mkdirs()
        }
    }

    private fun creatTheme(context: Context) {
        val themeFolder = File(Constants.Path.FOLDER_THEME)
        // Assets are copied only when the theme folder is newly created, so an existing folder is
        // never refilled.
        if (!themeFolder.exists()) {
            themeFolder.mkdirs()
            AssetReader.copyAssets(context.assets, "music")
            AssetReader.copyAssets(context.assets, "music/audios")
        }
    }

    fun creatVideo(folder: String, name: String): String {
        return "$folder/$name.mp4"
    }

    /**
     * Each earlier slide's frames are truncated to whole frames before summing, and one is added,
     * e.g. durations 1.5 and 2 with index 2 give 42 + 56 + 1 = 99; index 0 gives 1.
     */
    fun getFrameCount(index: Int, imageSlide: ArrayList<ImageSlideObj>): Int {
        var total = 0
        for (i in 0 until index) {
            val obj = imageSlide[i]
            total += (obj.timeDuration * VideoUtils.FRAMES_PER_SECOND).toInt()
        }
        return ++total
    }
}
