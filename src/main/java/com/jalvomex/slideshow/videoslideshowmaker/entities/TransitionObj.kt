/*
 * Data holder for one transition's thumbnail, optional path, fragment resource id, name, type,
 * status flag and bitmap.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

import android.graphics.Bitmap

data class TransitionObj(
    var thumb:String,
    var path:String?,
    var resFragment:Int,
    var name:String,
    var type:Int,
    var status:Boolean){
    /**
     * Declared in the body, so the data-class equals, hashCode, toString and copy ignore it.
     */
    var bitmap:Bitmap?=null
}
