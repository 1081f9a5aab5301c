/*
 * Drives the config screen against simulated blocks. It pairs a light sensor from the light tab
 * and checks that its readings appear live. It then pairs a motor from the run-time tab and checks
 * that the motor test writes a start and a stop at least 900 ms apart.
 */
package com.obsavik.codingcubroidv2

import android.widget.TextView
import com.obsavik.codingcubroidv2.activity.ConfigActivity
import com.obsavik.codingcubroidv2.blocks.SimulatedBlocks
import com.obsavik.codingcubroidv2.fragment.ui.LightFragmentUI
import com.obsavik.codingcubroidv2.widget.BleView
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigBlocksTest {

    @Test
    fun lightTabShowsTheLiveReadingAndMotorTestRunsForTheSliderTime() {
        SimulatedBlocks.enable()
        // The light sensor is blocks[0]. The motor is found later by the address that pairing
        // stores in slot 3.
        val blocks = SimulatedBlocks.place()
        val light = blocks[0]
        val config = Screen.start(ConfigActivity::class.java)
        Screen.click(config, R.string.tab_light)
        val tab = config.currentFragment.requireView()
        Screen.click(Screen.views(tab).filterIsInstance<BleView>().single())
        // pair completes the pairing screen that the block view's click started.
        pair(Screen.nextStarted()!!)
        val shown = tab.findViewById<TextView>(LightFragmentUI.kSensorValue)
        // 0x0123 is 291, so the label must show the value in decimal, not as hex.
        for (value in listOf(0x0123, 700)) {
            light.setValue(value)
            assertTrue(SimulatedBlocks.waitFor { shown.text.toString() == value.toString() })
        }

        // The run-time tab's block view pairs the motor; its test button runs it for the slider time.
        Screen.click(config, R.string.tab_runtime)
        val runtime = config.currentFragment.requireView()
        Screen.click(Screen.views(runtime).filterIsInstance<BleView>().first())
        pair(Screen.nextStarted()!!)
        val motor = blocks.first { it.mac == bluetooth.connectedBle[3].macaddress }
        Screen.click(config, R.string.btn_motor1)
        assertTrue(SimulatedBlocks.waitFor { motor.writes.size == 1 })
        // The clock starts after the first write, so only the gap before the stop is timed. 900 ms
        // sits just under the one-second run-time default that ConfigTest expects after a reset.
        val started = System.currentTimeMillis()
        assertTrue(SimulatedBlocks.waitFor { motor.writes.size == 2 })
        assertTrue(System.currentTimeMillis() - started >= 900)
        // ff00 starts the motor and 0000 stops it.
        assertEquals(listOf("ff00", "0000"), motor.writes.map { it.second })
    }
}
