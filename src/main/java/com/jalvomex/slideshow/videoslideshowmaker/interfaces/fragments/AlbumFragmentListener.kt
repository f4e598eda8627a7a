/*
 * Callback fired with the String id of a clicked album.
 */
package com.jalvomex.slideshow.videoslideshowmaker.interfaces.fragments

interface AlbumFragmentListener {
    fun onClickAlbum(idAlbum: String)
}
