/*
 * Plain class with a name and a TOOL-coded type; because it is not a data class, equality is by
 * reference.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

class ToolObj (var name: String, @TOOL var type: Int)
