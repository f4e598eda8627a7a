/*
 * Plain mutable pairing of a video's title with its file, with no behavior.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

import java.io.File

class VideoObject(var videoTitle:String, var videoFile:File) {}
