/*
 * Queries the device's external MediaStore images, newest first by date taken, and groups the file
 * paths by album bucket id into a map. Each time a bucket is seen for the first time, its first
 * image is added to a running list that is published as progress, so the listener can show albums
 * while loading continues. The finished map goes to the listener's onSuccess in onPostExecute.
 */
package com.jalvomex.slideshow.videoslideshowmaker.tasks

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import com.jalvomex.slideshow.videoslideshowmaker.entities.AlbumObject
import com.jalvomex.slideshow.videoslideshowmaker.interfaces.LoadImageListener

class LoadImageGalleryTask(
    private val context: Context,
    private val listener: LoadImageListener
) : AsyncTask<Void?, ArrayList<AlbumObject>?, HashMap<String, ArrayList<AlbumObject>>?>() {

    /**
     * These indices follow the column order of the projection in loadImage, so reordering either
     * one breaks the reads.
     */
    private var BUCKET_ID = 0
    private val BUCKET_NAME = 1
    private val DATA = 2

    override fun doInBackground(vararg params: Void?): HashMap<String, ArrayList<AlbumObject>> {
        return loadImage()
    }

    override fun onProgressUpdate(vararg values: ArrayList<AlbumObject>?) {
        val list = values[0]
        listener.onLoaddingAlbum(list!!)
    }

    override fun onPostExecute(result: HashMap<String, ArrayList<AlbumObject>>?) {
        cancel(true)
        if (result != null) {
            listener.onSuccess(result)
        } else {
            listener.onFail()
        }
    }

    private fun loadImage(): HashMap<String, ArrayList<AlbumObject>> {
        val map = HashMap<String, ArrayList<AlbumObject>>()
        val list = ArrayList<AlbumObject>()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection =
            arrayOf(MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA)

        // Because rows come newest first, the first image stored for each album is its most recent
        // one.
        val cursor = context.contentResolver.query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC")
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val bucket_id = cursor.getString(BUCKET_ID)
                val bucket_name = cursor.getString(BUCKET_NAME)
                val p = cursor.getString(DATA)
                // GIF images are skipped
                if (p.endsWith(".gif")) {
                    continue
                }
                var al: ArrayList<AlbumObject>
                val ap = AlbumObject(bucket_id, bucket_name, p, false, 0)
                // Images from an album already seen are only appended to it and publish no
                // progress.
                if (map.containsKey(bucket_id)) {
                    al = map[bucket_id]!!
                    al.add(ap)
                    continue
                } else {
                    al = ArrayList()
                    al.add(ap)
                    map[bucket_id] = al
                }
                // Only the first image of each new album is published as progress
                list.add(ap)
                // The same list instance is published every time, so each update holds all albums
                // found so far.
                publishProgress(list)
            }
            cursor.close()
        }

        // If the query returns a null cursor, the map is empty but not null, so onSuccess still
        // runs.
        return map
    }

}
