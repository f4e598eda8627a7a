package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Leaves space pixels between the items of a vertical list or grid: each item gets them below
 * it.
 */
class SpaceItemDecorationVertical(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}
