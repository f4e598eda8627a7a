/*
 * A FragmentPagerAdapter that supplies pager pages and, for each page, a custom tab view with an
 * icon. Fragments and icon resource ids are kept in two parallel lists that only addViewFragment
 * fills, so index i in both lists belongs to the same tab.
 */
package com.jalvomex.slideshow.videoslideshowmaker.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.jalvomex.slideshow.videoslideshowmaker.R

class TabAdapter(var context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var listFragment: ArrayList<Fragment> = ArrayList()
    private val tabIconResources = ArrayList<Int>()

    override fun getItem(position: Int): Fragment {
        return listFragment.get(position)
    }

    override fun getCount(): Int {
        return listFragment.size
    }

    /**
     * Both lists grow in one call, which keeps the fragment and its icon at the same index.
     */
    fun addViewFragment(fragment: Fragment, tabIconResId: Int) {
        listFragment.add(fragment)
        tabIconResources += tabIconResId
    }

    @SuppressLint("InflateParams")
    fun getTabView(position: Int): View {
        // No parent is passed, so the layout's root parameters aren't applied here.
        val view = LayoutInflater.from(context).inflate(R.layout.tab_item, null)
        val icon = view.findViewById<ImageView>(R.id.img_tab_icon)
        // The position must be less than the number of added fragments, or this throws
        // IndexOutOfBoundsException.
        icon.setImageResource(tabIconResources[position])
        return view
    }
}
