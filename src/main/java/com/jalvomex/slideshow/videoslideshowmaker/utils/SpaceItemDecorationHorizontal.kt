package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Leaves space pixels between the items of a horizontal list: every item but the first gets them
 * on its left.
 */
class SpaceItemDecorationHorizontal(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space
        }
    }
}
