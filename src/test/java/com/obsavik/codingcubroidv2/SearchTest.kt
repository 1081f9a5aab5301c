package com.obsavik.codingcubroidv2

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.activity.SearchActivity
import com.obsavik.codingcubroidv2.blocks.SimulatedBlock
import com.obsavik.codingcubroidv2.blocks.SimulatedBlocks
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.kId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Opens the pairing screen (from a block view's intent, or for one block type), waits for the scan
// to list the blocks in range and taps the first; returns the screen and how many blocks it listed.
fun pair(cubroid: String) = pair(Intent(Screen.app, SearchActivity::class.java).putExtra("cubroid", cubroid))

fun pair(intent: Intent): Pair<SearchActivity, Int> {
    val search = Screen.start(SearchActivity::class.java, intent)
    val list = search.findViewById<RecyclerView>(search.kRecyclerView)
    // Waits until the scan has listed at least one block.
    assertTrue(SimulatedBlocks.waitFor { list.findViewHolderForAdapterPosition(0) != null })
    // A condition that is never true just lets 500 ms pass, so later advertisers are counted in
    // listed.
    SimulatedBlocks.waitFor(500) { false } // every block in range advertises within 100 ms
    val listed = list.adapter!!.itemCount
    // Tapping the first row's image starts pairing; the screen closes once that block connects.
    Screen.click(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(kId.imageView))
    assertTrue(SimulatedBlocks.waitFor { search.isFinishing })
    return search to listed
}

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Test
    fun listsOnlyTheChosenTypeOfTheGroupAndClosesOnceTheTappedBlockConnects() {
        SimulatedBlocks.enable()
        AppPreference.group = 1
        val blocks = SimulatedBlocks.place()
        // This extra Sound block at another MAC must not be listed, so listed must be 1.
        SimulatedBlock("Sound", 2, "C0:BE:00:00:00:08").advertise()
        val (search, listed) = pair("Sound")
        assertEquals(1, listed)
        assertTrue(blocks[2].linked)
        assertTrue(bluetooth.isConnected("Sound"))
        assertFalse(bluetooth.connectMode)
        // Exactly two toasts: "connecting" and then "connected".
        assertEquals(2, shadowOf(Screen.app).shownToasts.size)
        assertTrue(ShadowToast.showedToast("Sound is connecting...") && ShadowToast.showedToast("Sound is connected."))
        assertTrue(search.isFinishing)

        // Leaving before a pairing ends detaches the screen, ends connect mode and stops the scan.
        Robolectric.buildActivity(SearchActivity::class.java, Intent(Screen.app, SearchActivity::class.java).putExtra("cubroid", "Master"))
            .setup().pause().stop().destroy()
        // Destroying the screen clears the listener, connect mode and the scan handle.
        assertEquals(listOf(null, false, null), listOf(bluetooth.listener, bluetooth.connectMode, bluetooth.service.scanDisposable))
    }
}
