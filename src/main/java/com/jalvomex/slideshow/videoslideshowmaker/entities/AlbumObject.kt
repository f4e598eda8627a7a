/*
 * Holds an album's id, name, path, status flag and imageLength value.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

class AlbumObject (var idAlbum: String, var nameAlbum: String,
                   var path: String, var status: Boolean, var imageLength: Int)
