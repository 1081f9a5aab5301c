/*
 * Checks the information screen: its tab dots page a three-page pager, and two title-bar text
 * buttons swap the tutorial and the block list while setting the title to their own label.
 * Visibility is compared with isShown, which is true only when the view and every ancestor are
 * visible.
 */
package com.obsavik.codingcubroidv2

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obsavik.codingcubroidv2.activity.InfomationActivity
import com.obsavik.codingcubroidv2.base.BaseComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InformationTest {

    @Test
    fun dotsPageTheTutorialAndTheButtonTogglesTheBlockList() {
        val info = Screen.start(InfomationActivity::class.java)
        val root = info.window.decorView
        val pager = info.findViewById<ViewPager>(R.id.viewPager)
        // single() fails on zero or several TabLayouts, so the dots are found without an id.
        val dots = Screen.views(root).filterIsInstance<TabLayout>().single()
        assertEquals(3, dots.tabCount)
        assertEquals(0, dots.selectedTabPosition)
        Screen.click(dots.getTabAt(2)!!.view)
        assertEquals(2, pager.currentItem)

        val title = info.findViewById<TextView>(BaseComponent.kTitle)
        val tutorial = info.findViewById<View>(R.id.infomation_connect)
        val blocks = info.findViewById<View>(R.id.infomation_cubroid)
        // The tutorial starts shown and the block list hidden; each text button swaps them, and
        // the second restores the start state.
        assertEquals(listOf(true, false), listOf(tutorial.isShown, blocks.isShown))
        Screen.click(info, R.string.title_block_introduction)
        assertEquals(info.getString(R.string.title_block_introduction), title.text)
        assertEquals(listOf(false, true), listOf(tutorial.isShown, blocks.isShown))
        Screen.click(info, R.string.title_infomation)
        assertEquals(info.getString(R.string.title_infomation), title.text)
        assertEquals(listOf(true, false), listOf(tutorial.isShown, blocks.isShown))
    }
}
