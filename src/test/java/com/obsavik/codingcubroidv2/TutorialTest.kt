/*
 * Drives TutorialActivity under Robolectric, clicking controls given by string resource ids. The
 * pager must hold three pages, and next and back must each move one page. Start on the last page
 * must open MainActivity and finish the tutorial, and skip on a fresh first page must do the same.
 */
package com.obsavik.codingcubroidv2

import androidx.viewpager.widget.ViewPager
import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.activity.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TutorialTest {

    @Test
    fun nextBackAndStartWalkTheThreePagesAndSkipLeavesAnyPage() {
        val tutorial = Screen.start(TutorialActivity::class.java)
        val pager = tutorial.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        // Pages count from 0: one next gives 1, back returns to 0, and two more nexts reach 2, the
        // last of three.
        Screen.click(tutorial, R.string.btn_next)
        assertEquals(1, pager.currentItem)
        Screen.click(tutorial, R.string.btn_back)
        assertEquals(0, pager.currentItem)
        Screen.click(tutorial, R.string.btn_next)
        Screen.click(tutorial, R.string.btn_next)
        assertEquals(2, pager.currentItem)
        Screen.click(tutorial, R.string.btn_start_cubroid)
        assertEquals(MainActivity::class.java.name, Screen.nextStarted()?.component?.className)
        assertTrue(tutorial.isFinishing)

        // A new instance is started, so skip is tried from page 0.
        val skipped = Screen.start(TutorialActivity::class.java)
        Screen.click(skipped, R.string.btn_skip)
        assertEquals(MainActivity::class.java.name, Screen.nextStarted()?.component?.className)
        assertTrue(skipped.isFinishing)
    }
}
