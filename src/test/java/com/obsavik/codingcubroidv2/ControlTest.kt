/*
 * Runs the main screen's control stage with simulated blocks. It pairs five blocks from their
 * block views, then holds the go arrow to drive the DC motor pair forward and, after reverse,
 * backward. It checks that each tab's first action, an LED animation and a song reach their
 * blocks, and that leaving for the coding stage unlinks every block. A last check covers the
 * highlighted image of a reused ActionView.
 */
package com.obsavik.codingcubroidv2

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.blocks.SimulatedBlocks
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import com.obsavik.codingcubroidv2.widget.ActionView
import com.obsavik.codingcubroidv2.widget.BleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ControlTest {

    @Test
    fun arrowsDriveTheMotorPairWhilePressedAndTabActionsReachTheirBlocks() {
        SimulatedBlocks.enable()
        val blocks = SimulatedBlocks.place()
        val main = Screen.start(MainActivity::class.java)
        // The stage image opens the control page; idling lets its fragment come up.
        Screen.click(Screen.image(main.window.decorView, R.drawable.img_btn_control_stage_move))
        Screen.idle(500)
        val go = main.supportFragmentManager.fragments.filterIsInstance<MainGoFragment>().first()
        val root = go.requireView()
        val bleViews = Screen.views(root).filterIsInstance<BleView>()
        // Each block view opens the pairing screen for its block; pair all five.
        for (name in listOf("DC Motor", "DC Motor2", "LED Matrix", "Master", "Sound")) {
            Screen.click(bleViews.first { it.name == name })
            pair(Screen.nextStarted()!!)
        }
        // left and right are the simulated blocks whose addresses were stored in slots 3 and 4 by
        // pairing.
        val (left, right) = listOf(3, 4).map { i -> blocks.first { it.mac == bluetooth.connectedBle[i].macaddress } }
        assertTrue(bleViews.all { it.isConnect })

        fun touch(view: View, action: Int) = SystemClock.uptimeMillis().let {
            view.dispatchTouchEvent(MotionEvent.obtain(it, it, action, 1f, 1f, 0))
        }
        // The go arrow is the view tagged 2.
        val goArrow = Screen.views(root).first { it.tag == 2 }
        // Each press writes one start to each motor and each release writes one stop. Round `it`
        // therefore waits for 2*it+1 writes, 1 and then 3, and reverse between the presses swaps
        // the pair.
        repeat(2) {
            touch(goArrow, MotionEvent.ACTION_DOWN)
            assertTrue(SimulatedBlocks.waitFor { left.writes.size == 2 * it + 1 && right.writes.size == 2 * it + 1 })
            touch(goArrow, MotionEvent.ACTION_UP)
            Screen.click(root.findViewById(R.id.btn_reverse))
        }
        assertTrue(SimulatedBlocks.waitFor { left.writes.size == 4 && right.writes.size == 4 })
        // Forward is ff00 on the left and 00ff on the right; after reverse they swap, and each
        // start is followed by 0000.
        assertEquals(listOf("ff00", "0000", "00ff", "0000"), left.writes.map { it.second })
        assertEquals(listOf("00ff", "0000", "ff00", "0000"), right.writes.map { it.second })

        // Each tab lists its block's actions; the first one's command reaches that block.
        val list = root.findViewById<RecyclerView>(go.kRecyclerView)
        // Tabs 0, 1 and 2 belong to the LED matrix (blocks[5]), Master (blocks[6]) and Sound
        // (blocks[2]).
        for ((tab, block, first) in listOf(Triple(0, blocks[5], "smile1"), Triple(1, blocks[6], "red"), Triple(2, blocks[2], "ldo"))) {
            Screen.click(go.tabs[tab])
            val action = list.findViewHolderForAdapterPosition(0)!!.itemView as ActionView
            assertEquals(first, action.name)
            Screen.click(action)
            assertTrue(SimulatedBlocks.waitFor { block.writes.size == 1 })
            // The block logs commands as lowercase hex, so the action's command is lowercased
            // before comparing.
            assertEquals(action.command.lowercase(), block.writes[0].second)
        }

        // The LED tab's reload cell pages on, and an animation loops its frames on the matrix.
        Screen.click(go.tabs[0])
        // Cell 11 is the LED tab's reload cell. After it, cell 1 is ani_blink.
        Screen.click(list.findViewHolderForAdapterPosition(11)!!.itemView)
        fun cell(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView as ActionView
        assertEquals("ani_blink", cell(1).name)
        Screen.click(cell(1))
        assertTrue(SimulatedBlocks.waitFor { blocks[5].writes.size >= 4 })
        // drop(1) skips the smile1 write from earlier. The animation alternates its frame with a
        // blank matrix.
        assertEquals(listOf("3c42a581a599423c", "0000000000000000", "3c42a581a599423c"), blocks[5].writes.drop(1).take(3).map { it.second })
        // A song plays note by note, its cell highlighted while it plays.
        Screen.click(go.tabs[2])
        assertEquals("song3", cell(10).name)
        Screen.click(cell(10))
        // The cell is highlighted while the song plays. The song ends after eight note writes,
        // which follow the earlier ldo write and bring the total to 9.
        assertTrue(SimulatedBlocks.waitFor { cell(10).isHighlighted })
        assertTrue(SimulatedBlocks.waitFor { blocks[2].writes.size == 9 && !cell(10).isHighlighted })
        assertEquals(listOf("0106", "0126", "014a", "015d", "0188", "01b8", "01ee", "020b"), blocks[2].writes.drop(1).map { it.second })

        // Moving to the coding stage unlinks every block, returns the pager to page 0 and clears
        // every slot's connection.
        Screen.click(Screen.image(root, R.drawable.img_btn_coding_stage_move))
        assertTrue(SimulatedBlocks.waitFor { blocks.none { it.linked } })
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertTrue(bluetooth.connectedBle.all { it.connection == null })

        // A cell that showed a saved pattern and is reloaded with a song highlights the song's image.
        val reused = ActionView(main).apply { reload("custom|0102000000000000"); reload("song3"); isHighlighted = true }
        assertEquals(reused.highlightedResourceId, shadowOf(reused.imageView.drawable).createdFromResId)
    }
}
