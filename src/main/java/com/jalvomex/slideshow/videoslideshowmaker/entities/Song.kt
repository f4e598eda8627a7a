/*
 * Mutable record of one song's id, path, title, artist and timeMusic, filled in after the empty
 * constructor or all at once by the second constructor.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

class Song {
    var id: Long = 0
    var path: String? = null
    var nameSong: String? = null
    /**
     * Neither constructor sets this flag, so it starts false.
     */
    var isChoose = false
    var timeMusic = 0
    var nameArtist: String? = null

    constructor() {}
    constructor(id: Long, path: String?, nameSong: String?, timeMusic: Int, nameArtist: String?) {
        this.id = id
        this.path = path
        this.nameSong = nameSong
        this.timeMusic = timeMusic
        this.nameArtist = nameArtist
    }
}
