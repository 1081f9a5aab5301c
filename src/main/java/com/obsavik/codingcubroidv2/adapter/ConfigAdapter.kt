/*
 * Supplies the four settings pages of a pager, passing the same basicColor to each. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state.
 */
package com.obsavik.codingcubroidv2.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obsavik.codingcubroidv2.fragment.AngleFragment
import com.obsavik.codingcubroidv2.fragment.DelayFragment
import com.obsavik.codingcubroidv2.fragment.LightFragment
import com.obsavik.codingcubroidv2.fragment.RunTimeFragment

class ConfigAdapter(fragmentManager: FragmentManager, val basicColor: Int) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Positions 0 to 2 map explicitly, and every other position, including 3, falls through to
        // LightFragment.
        return when(position){
            0 -> DelayFragment.newInstance(basicColor)
            1 -> RunTimeFragment.newInstance(basicColor)
            2 -> AngleFragment.newInstance(basicColor)
            else -> LightFragment.newInstance(basicColor)
        }
    }

    override fun getCount(): Int {
        // This count must match the branches in getItem, or pages are lost or repeated.
        return 4
    }
}
