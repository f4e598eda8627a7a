/*
 * Holds one audio track's name, path and thumb, plus mutable start, end, duration and volume
 * numbers. The empty constructor leaves the text fields null and the numbers zero.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

class AudioObject {
    var audioName :String? = null
    var audioPath : String? = null
    var audioThumb :String? = null
    var timeStart : Long = 0
    var timeEnd : Long = 0
    var duration : Long = 0
    var volumeAudio : Int = 0
    constructor()
    /**
     * A listed track: name, path and thumb, all numbers zero.
     */
    constructor(audioName: String, audioPath: String?, audioThumb: String) : this(audioName, audioPath, audioThumb, 0, 0, 0, 0)
    /**
     * Only audioPath may be null here; name and thumb must be non-null, yet they are stored in
     * nullable fields.
     */
    constructor(
        audioName: String,
        audioPath: String?,
        audioThumb: String,
        timeStart: Long,
        timeEnd: Long,
        duration: Long,
        volumeAudio: Int
    ) {
        this.audioName = audioName
        this.audioPath = audioPath
        this.audioThumb = audioThumb
        this.timeStart = timeStart
        this.timeEnd = timeEnd
        this.duration = duration
        this.volumeAudio = volumeAudio
    }


}
