/*
 * Pages through three tutorial fragments, each built from the adapter's color and its page
 * position. Only the visible page is resumed.
 */
package com.obsavik.codingcubroidv2.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsavik.codingcubroidv2.fragment.TutorialFragment

class TutorialAdapter(fragmentManager : FragmentManager, val color : Int) :
    FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // The pager calls this only when it holds no fragment for the position, so each page gets
        // a fresh instance.
        return TutorialFragment.newInstance(color, position)
    }

    override fun getCount(): Int {
        return 3
    }
}
