/*
 * Checks StageActivity's rules for stage 21 without playing: where a dragged action may drop, how
 * sensor actions match stored readings, and which slot range is played. Tests write straight into
 * codingList and sensorValue. drop lays a fresh ActionView exactly over a workspace slot's window
 * frame and asks getCollisionIndex where it would land.
 */
package com.obsavik.codingcubroidv2

import android.content.Intent
import com.obsavik.codingcubroidv2.activity.StageActivity
import com.obsavik.codingcubroidv2.extension.glovalFrame
import com.obsavik.codingcubroidv2.widget.ActionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StageRulesTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh stage 21 screen.
     */
    private val stage = Screen.start(StageActivity::class.java, Intent(Screen.app, StageActivity::class.java).putExtra("stage", 21))
    private fun action(name: String, cubroid: String = "BnL Sensor") = ActionView(stage).apply { this.name = name; this.cubroid = cubroid }

    // Where an action held right over a slot would drop.
    private fun drop(name: String, slot: Int, cubroid: String = "BnL Sensor"): Int? {
        stage.dragAction = action(name, cubroid).apply {
            // layout() gives the dragged view the slot's exact frame, so the collision check sees
            // it over that slot alone.
            stage.workSpace.getChildAt(slot).glovalFrame.let { layout(it.left, it.top, it.right, it.bottom) }
        }
        return stage.getCollisionIndex()
    }

    @Test
    fun sensorsDropOnlyOnFreeSensorSlotsOnceEachAndActionsOnlyOnTheOthers() {
        Screen.idle()
        assertTrue(stage.useSensor)
        // On an empty workspace a sensor action drops on slot 0 but not on 1, and a motor action
        // drops on 1 but not on 0.
        assertEquals(listOf(0, null, null, 1), listOf(drop("dark", 0), drop("dark", 1), drop("go", 0, "DC Motor"), drop("go", 1, "DC Motor")))
        stage.codingList[0] = action("dark")
        stage.codingList[1] = action("go", "DC Motor")
        // Once filled, slot 0 refuses another sensor and slot 1 another action, while slot 6 still
        // takes a sensor.
        assertEquals(listOf(null, null, 6, null), listOf(drop("dark", 6), drop("bright", 0), drop("bright", 6), drop("back", 1, "DC Motor")))
    }

    @Test
    fun sensorActionsMatchTheirOwnSensorsReadingAndTouchActionsTheTouchSensors() {
        val light = stage.lightValue
        stage.sensorValue["BnL Sensor"] = light
        stage.sensorValue["BnL Sensor.touch"] = 1
        // A reading equal to lightValue counts as dark and one above it as bright; a touch reading
        // of 1 matches press, not unpress.
        assertEquals(listOf(true, false, true, false), listOf("dark", "bright", "press", "unpress").map { stage.checkSensorValue(action(it)) })
        stage.sensorValue["BnL Sensor"] = light + 1
        assertEquals(listOf(false, true), listOf("dark", "bright").map { stage.checkSensorValue(action(it)) })
        assertFalse(stage.checkSensorValue(action("close", "Proximity"))) // no reading of that sensor
        // A motor action does not match any reading.
        assertFalse(stage.checkSensorValue(action("go", "DC Motor")))
    }

    @Test
    fun theMatchedSensorLinePlaysItsFiveActions() {
        stage.codingList[0] = action("press")
        stage.codingList[6] = action("dark")
        stage.sensorValue["BnL Sensor"] = stage.lightValue + 1
        stage.sensorValue["BnL Sensor.touch"] = 1
        // With touch pressed, the press line at slot 0 gives start 1 and end 6; with touch 0 and
        // light 0, the dark line at slot 6 gives 7 and 12; with sensors off, play spans 0 to 12.
        assertEquals(listOf(1, 6), stage.getPlayStartIndex().let { listOf(it, stage.getPlayEndIndex(it)) })
        stage.sensorValue["BnL Sensor"] = 0
        stage.sensorValue["BnL Sensor.touch"] = 0
        assertEquals(listOf(7, 12), stage.getPlayStartIndex().let { listOf(it, stage.getPlayEndIndex(it)) })
        stage.useSensor = false
        assertEquals(listOf(0, 12), stage.getPlayStartIndex().let { listOf(it, stage.getPlayEndIndex(it)) })
    }
}
