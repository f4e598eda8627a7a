/*
 * Serves a ViewPager with fragments from a given list, taken by index. The page count comes from
 * the list, but titles exist only for indices 0 to 3; any other index gets a null title.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ViewpagerAdapter(fr: FragmentManager, private var arrFragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fr) {


    /**
     * Tab indices; the fragments in arrFragments must be in this order for the titles to match.
     */
    companion object {
        const val THEME_TAB = 0
        const val MUSIC_TAB = 1
        const val EDIT_TAB = 2
        const val SETTING_TAB = 3
    }

    override fun getItem(position: Int): Fragment {
        return getFragment(position)
    }

    override fun getCount(): Int {
        return arrFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            THEME_TAB -> "Theme"
            MUSIC_TAB -> "Music"
            EDIT_TAB -> "Edit"
            SETTING_TAB -> "Setting"
            else -> null
        }
    }

    private fun getFragment(pos: Int): Fragment {
        return arrFragments[pos]
    }
}
