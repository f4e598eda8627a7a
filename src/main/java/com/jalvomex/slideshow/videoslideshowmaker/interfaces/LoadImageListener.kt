/*
 * Callback that receives album lists while loading, a map from String keys to album lists on
 * success, or a failure.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces

import com.jalvomex.slideshow.videoslideshowmaker.entities.AlbumObject

import java.util.ArrayList
import java.util.HashMap

interface LoadImageListener {
    fun onLoaddingAlbum(album: ArrayList<AlbumObject>)
    fun onSuccess(map: HashMap<String, ArrayList<AlbumObject>>)
    fun onFail()
}
