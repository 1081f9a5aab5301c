package com.obsavik.codingcubroidv2

import android.widget.TextView
import com.obsavik.codingcubroidv2.activity.ConfigActivity
import com.obsavik.codingcubroidv2.blocks.SimulatedBlocks
import com.obsavik.codingcubroidv2.fragment.ui.LightFragmentUI
import com.obsavik.codingcubroidv2.widget.BleView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LightTest {

    @Test
    fun lightTabShowsTheLiveReadingOfThePairedLightBlock() {
        SimulatedBlocks.enable()
        val light = SimulatedBlocks.place()[0]
        val config = Screen.start(ConfigActivity::class.java)
        Screen.click(config, R.string.tab_light)
        val tab = config.currentFragment.requireView()
        Screen.click(Screen.views(tab).filterIsInstance<BleView>().single())
        pair(Screen.nextStarted()!!)
        val shown = tab.findViewById<TextView>(LightFragmentUI.kSensorValue)
        for (value in listOf(0x0123, 700)) {
            light.setValue(value)
            assertTrue(SimulatedBlocks.waitFor { shown.text.toString() == value.toString() })
        }
    }
}
