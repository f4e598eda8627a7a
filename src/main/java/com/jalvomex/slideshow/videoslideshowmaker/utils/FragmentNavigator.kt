package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * Swaps the screens of one activity without a back stack, so back never returns to a previous
 * fragment.
 */
class FragmentNavigator(private val fragmentManager: FragmentManager) {

    fun fragmentTransactionNoBackStack(containerId: Int, fragment: Fragment) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }

    fun removeFragmentTransaction(fragment: Fragment) {
        fragmentManager.beginTransaction().remove(fragment).commit()
    }
}
