/*
 * Loads each given image path into a bitmap on a background thread, makes a blurred copy of it,
 * and builds an ImageSlideObj scaled so the image fits the output aspect ratio from
 * AppPreferences. Results go into three parallel lists, filled in the same order as the paths, so
 * index i of each list refers to the same image. The lists are created in doInBackground and
 * handed to the listener in onPostExecute, along with percentage progress reported per image.
 */
package com.jalvomex.slideshow.videoslideshowmaker.tasks

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.AsyncTask
import android.util.Log
import com.jalvomex.slideshow.videoslideshowmaker.entities.FILTER
import com.jalvomex.slideshow.videoslideshowmaker.entities.ImageSlideObj
import com.jalvomex.slideshow.videoslideshowmaker.entities.TRANSITION
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.LoadBitmapListener
import com.jalvomex.slideshow.videoslideshowmaker.utils.AppPreferences
import com.jalvomex.slideshow.videoslideshowmaker.utils.BitmapUtils

@SuppressLint("StaticFieldLeak")
class LoadBitmapTask(private val context: Context, private val listener: LoadBitmapListener) :
    AsyncTask<ArrayList<String>?, Int, Boolean?>() {
    private lateinit var arrBitmap: ArrayList<Bitmap>
    private lateinit var arrBitmapBlur: ArrayList<Bitmap>
    private lateinit var arrImageSlide: ArrayList<ImageSlideObj>

    override fun doInBackground(vararg params: ArrayList<String>?): Boolean {
        arrBitmap = ArrayList()
        arrBitmapBlur = ArrayList()
        arrImageSlide = ArrayList()

        // Only the first argument is read; a null list throws at the !! below.
        val list = params[0]

        loadBitmapsFromLocal(list!!)
        return true

    }

    override fun onProgressUpdate(vararg values: Int?) {
        listener.onProgress(values[0]!!)
    }

    override fun onPostExecute(result: Boolean?) {
        cancel(true)
        if (result!!)
            listener.onSuccess(arrImageSlide, arrBitmap, arrBitmapBlur)
        else
            listener.onFail()
    }

    private fun loadBitmapsFromLocal(paths: ArrayList<String>) {
        for ((count, p) in paths.withIndex()) {
            val bitmapFromPath = BitmapUtils.getBitmapFromPath(p)
            // The ARGB_8888 copy is only the blur source; the decoded bitmap itself goes into
            // arrBitmap.
            val bitmap = Bitmap.createBitmap(bitmapFromPath.width, bitmapFromPath.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(bitmapFromPath, 0f, 0f, Paint())

            val bitmapBlur = BitmapUtils.getBitmapBlur(context, bitmap, 20f)
            // A 1000x2000 image gives 0.5; with an output ratio of 1.0 the first branch sets
            // scaleX to 0.5.
            val ratioImage = bitmapFromPath.width * 1f / bitmapFromPath.height
            val ratioOutput = AppPreferences.ratio
            val imageSlideObj = ImageSlideObj(p, TRANSITION.NONE, FILTER.NORMAL, 1.25f)
            // Shrink the axis that overflows the output aspect ratio
            if (ratioImage <= ratioOutput) {
                imageSlideObj.scaleX = ratioImage / ratioOutput
            } else {
                imageSlideObj.scaleY = ratioOutput / ratioImage
            }
            imageSlideObj.scale = 1f

            Log.e("RATIO", ratioImage.toString() + " - " + ratioOutput + " - " + imageSlideObj.scaleX + " - " + imageSlideObj.scaleY)
            arrBitmapBlur.add(bitmapBlur)
            arrBitmap.add(bitmapFromPath)
            arrImageSlide.add(imageSlideObj)
            // Progress uses the index before this image counts, so 4 paths report 0, 25, 50 and
            // 75.
            publishProgress(((count.toFloat() / paths.size) * 100).toInt())
        }

    }

}
