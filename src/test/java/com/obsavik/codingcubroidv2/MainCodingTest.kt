/*
 * Checks the main screen's coding grid of 55 stage icons: positions 0 and 54 start a screen
 * carrying their position as the "stage" extra, position 4 opens the LED stage, and the control
 * button pages the main pager to the control page and retitles it.
 */
package com.obsavik.codingcubroidv2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsavik.codingcubroidv2.activity.LedStageActivity
import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.activity.StageActivity
import com.obsavik.codingcubroidv2.base.BaseComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainCodingTest {

    @Test
    fun stageIconsOpenTheirStagesAndTheButtonShowsTheControlPage() {
        val main = Screen.start(MainActivity::class.java)
        val grid = Screen.views(main.window.decorView).filterIsInstance<RecyclerView>().first { it.isShown }
        assertEquals(55, grid.adapter!!.itemCount)
        // Clicks the first ImageView inside the item at that adapter position and returns the
        // intent it started; the item must be laid out, hence the scroll before position 54.
        fun open(position: Int) = Screen.click(grid.findViewHolderForAdapterPosition(position)!!.itemView
            .let { Screen.views(it).first { v -> v is ImageView } }).let { Screen.nextStarted()!! }

        assertEquals(0, open(0).getIntExtra("stage", -1))
        assertEquals(LedStageActivity::class.java.name, open(4).component?.className)
        grid.scrollToPosition(54)
        Screen.idle()
        val last = open(54)
        assertEquals(StageActivity::class.java.name, last.component?.className)
        assertEquals(54, last.getIntExtra("stage", -1))

        Screen.click(Screen.image(grid.parent as View, R.drawable.img_btn_control_stage_move))
        // Idles 500 ms so the page change settles before the current item and the title are read.
        Screen.idle(500)
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(main.getString(R.string.title_control), main.findViewById<TextView>(BaseComponent.kTitle).text)
    }
}
