/*
 * Represents one image slide: its path, transition and filter modes and duration, plus rendering
 * state such as resource ids, scales, texture ids and indices, and clip-edit settings. Only part
 * of that state survives Parcelable: writeToParcel and the Parcel constructor carry the four
 * constructor values, the two indices, two texture ids and status, in one fixed order that both
 * sides must share. copyObject builds an independent copy of nearly every field, and CREATOR
 * rebuilds instances from a Parcel.
 */
package com.jalvomex.slideshow.videoslideshowmaker.entities

import android.os.Parcel
import android.os.Parcelable

import com.jalvomex.slideshow.videoslideshowmaker.R

class ImageSlideObj(
    var path: String,
    @TRANSITION
    var modeTransition: Int,
    @FILTER
    var modeFilter: Int,
    var timeDuration: Float
) : Parcelable {

    /**
     * Start at the normal filter and transition raw resources; these are not parceled, so a slide
     * restored from a Parcel returns to these defaults.
     */
    var resFilter = R.raw.fragment_filter_normal
    var resTransition = R.raw.fragment_transition_normal
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    var scale: Float = 1f
    var indexTransition: Int = 0
    var indexFilter: Int = 0
    var pathTransition: String? = null
    /**
     * Texture ids start at -1; textureBlurId is not parceled, so a restored slide gets -1 again.
     */
    var textureTransitionId = -1
    var textureBlurId = -1
    var pathFilter: String? = null
    var textureFilterId = -1
    var isBlur = true
    var isAdd = false

    //Edit clip
    var angleRotate = 90f
    var statusRotate = false
    var totalAngle = 0
    var flipHorizontal = 0f
    var flipVertical = 0f
    var color = 0
    var status: Boolean = false

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readFloat()
    ) {
        indexTransition = parcel.readInt()
        indexFilter = parcel.readInt()
        textureTransitionId = parcel.readInt()
        textureFilterId = parcel.readInt()
        // status travels as one byte, 1 for true and 0 for false.
        status = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeInt(modeTransition)
        parcel.writeInt(modeFilter)
        parcel.writeFloat(timeDuration)
        parcel.writeInt(indexTransition)
        parcel.writeInt(indexFilter)
        parcel.writeInt(textureTransitionId)
        parcel.writeInt(textureFilterId)
        parcel.writeByte(if (status) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Copies field by field so edits to the copy leave this slide unchanged. isAdd is not copied
     * and stays false.
     */
    fun copyObject(): ImageSlideObj {
        return ImageSlideObj(
                this.path, this.modeTransition,
                this.modeFilter, this.timeDuration
        ).also {
            it.resFilter = this.resFilter
            it.resTransition = this.resTransition
            it.scaleX = this.scaleX
            it.scaleY = this.scaleY
            it.scale = this.scale
            it.indexTransition = this.indexTransition
            it.indexFilter = this.indexFilter
            it.pathTransition = this.pathTransition
            it.textureTransitionId = this.textureTransitionId
            it.textureBlurId = this.textureBlurId
            it.pathFilter = this.pathFilter
            it.textureFilterId = this.textureFilterId
            it.angleRotate = this.angleRotate
            it.statusRotate = this.statusRotate
            it.flipHorizontal = this.flipHorizontal
            it.flipVertical = this.flipVertical
            it.isBlur = this.isBlur
            it.status = this.status
            it.totalAngle = this.totalAngle
            it.color = this.color
        }
    }

    companion object CREATOR : Parcelable.Creator<ImageSlideObj> {
        override fun createFromParcel(parcel: Parcel): ImageSlideObj {
            return ImageSlideObj(parcel)
        }

        override fun newArray(size: Int): Array<ImageSlideObj?> {
            return arrayOfNulls(size)
        }
    }
}
