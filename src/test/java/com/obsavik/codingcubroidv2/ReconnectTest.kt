/*
 * Pairs the simulated sound block from the main screen's go page, then makes it drop the link and
 * advertise again. After the drop, the block's view must show it disconnected while a scan runs
 * and its mac stays in connectedBle slot 2; once it advertises, the view reconnects and the scan
 * stops.
 */
package com.obsavik.codingcubroidv2

import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.blocks.SimulatedBlocks
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import com.obsavik.codingcubroidv2.widget.BleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReconnectTest {

    @Test
    fun aBlockThatDropsTheLinkIsShownDisconnectedAndReconnectedWhenBackInRange() {
        SimulatedBlocks.enable()
        val sound = SimulatedBlocks.place()[2]
        val main = Screen.start(MainActivity::class.java)
        val go = main.supportFragmentManager.fragments.filterIsInstance<MainGoFragment>().first()
        // The view is picked by its name inside the first MainGoFragment.
        val view = Screen.views(go.requireView()).filterIsInstance<BleView>().first { it.name == "Sound" }
        Screen.click(view)
        pair(Screen.nextStarted()!!)
        assertTrue(SimulatedBlocks.waitFor { view.isConnect })
        // Connect mode is off once the pairing has finished.
        assertFalse(bluetooth.connectMode)

        sound.dropLink()
        assertTrue(SimulatedBlocks.waitFor { !view.isConnect && bluetooth.service.scanDisposable != null })
        assertEquals(sound.mac, bluetooth.connectedBle[2].macaddress)
        sound.advertise()
        assertTrue(SimulatedBlocks.waitFor { view.isConnect && sound.linked })
        assertTrue(SimulatedBlocks.waitFor { bluetooth.service.scanDisposable == null })
    }
}
