/*
 * Checks the connected-blocks grid with Sound and Master paired. It expects seven cells in slot
 * order, the connected image only on paired slots, and the update icon only on the block with old
 * firmware. It also checks that a block being added shows its indicator briefly, and that OK
 * closes the screen.
 */
package com.obsavik.codingcubroidv2

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.activity.ConnectedActivity
import com.obsavik.codingcubroidv2.blocks.SimulatedBlocks
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.library.kId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectedTest {

    @Test
    fun cellsShowConnectedConnectingAndOutdatedBlocks() {
        SimulatedBlocks.enable()
        val blocks = SimulatedBlocks.place()
        // Block 6 gets an older firmware date, so its cell shows the update icon and the update
        // button appears.
        blocks[6].firmware = "20190101"
        pair("Sound")
        pair("Master")
        val connected = Screen.start(ConnectedActivity::class.java)
        val grid = connected.findViewById<RecyclerView>(connected.kRecyclerView)
        assertTrue(SimulatedBlocks.waitFor { bluetooth.getFirmwareDate(6) == 20190101 })
        // Gives the grid time to bind after the firmware date arrives.
        Screen.idle(100)
        fun cell(i: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView
        fun shown(i: Int, id: Int) = cell(i).findViewById<View>(id).visibility == View.VISIBLE
        // Cell order is light/touch, proximity, sound, two DC motors, LED and master. Only slots 2
        // and 6 are paired, so only they show this image.
        val images = listOf(R.drawable.img_connect_light_touch, R.drawable.img_connect_proximity,
            R.drawable.img_connect_sound, R.drawable.img_connect_dc, R.drawable.img_connect_dc,
            R.drawable.img_connect_led, R.drawable.img_connect_master)
        assertEquals(7, grid.adapter!!.itemCount)
        for (i in 0 until 7) {
            val image = shadowOf(cell(i).findViewById<ImageView>(kId.imageView).drawable).createdFromResId
            assertEquals(i in listOf(2, 6), image == images[i])
            assertEquals(i == 6, shown(i, kId.updateIcon))
        }
        assertTrue(connected.btnUpdate.visibility == View.VISIBLE)

        // After addStubCubroid for Proximity, cell 1's indicator shows at once and is hidden again
        // 600 ms later.
        bluetooth.addStubCubroid("Proximity")
        Screen.idle()
        assertTrue(shown(1, kId.indicator))
        Screen.idle(600)
        assertTrue(!shown(1, kId.indicator))

        Screen.click(connected, R.string.btn_ok)
        assertTrue(connected.isFinishing)
    }
}
