/*
 * Supplies the two pages of the main pager: page 0 gets a new MainCodingFragment and any other
 * index gets a MainGoFragment, while getCount limits the indices to 0 and 1.
 */
package com.obsavik.codingcubroidv2.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.obsavik.codingcubroidv2.fragment.MainCodingFragment
import com.obsavik.codingcubroidv2.fragment.MainGoFragment

class MainViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(page: Int): Fragment = when (page) {
        0 -> MainCodingFragment.newInstance()
        else -> MainGoFragment.newInstance()
    }

    override fun getCount(): Int = 2
}
