/*
 * Plays a stage on simulated blocks: it pairs the master and motor blocks from the toolbox, drags
 * one action of each into the first two slots, plays once, and checks what each block received,
 * the gaps set by AppPreference and which action is highlighted. A tap then raises a placed
 * action's count, and dragging one outside the workspace deletes it. drag sends a press, hold,
 * move and lift with looper idles between them.
 */
package com.obsavik.codingcubroidv2

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.activity.StageActivity
import com.obsavik.codingcubroidv2.blocks.SimulatedBlocks
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.widget.ActionView
import com.obsavik.codingcubroidv2.widget.BleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Drags a view onto another as a finger would: press, hold until the drag starts, move, lift.
fun drag(view: View, target: View) {
    // The move and lift go to the target's centre in window coordinates, while the press is at (1,
    // 1).
    val at = IntArray(2).also { target.getLocationInWindow(it) }
    val x = at[0] + target.width / 2f
    val y = at[1] + target.height / 2f
    val down = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    // Holds 300 ms before moving, so the press lasts long enough to start a drag; the closing 500
    // ms lets the drop complete.
    Screen.idle(300)
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
    Screen.idle(100)
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    Screen.idle(500)
}

@RunWith(RobolectricTestRunner::class)
class StageTest {

    @Test
    fun droppedActionsPlayOnTheBlocksWithTheSettingsTimesEachHighlightedInTurn() {
        SimulatedBlocks.enable()
        val blocks = SimulatedBlocks.place()
        // These settings set the gaps checked below: at least 400 ms before the motor's first
        // write and 900 ms before its second.
        AppPreference.delay = 0.5f
        AppPreference.firstMotor = 1f
        val stage = Screen.start(StageActivity::class.java, Intent(Screen.app, StageActivity::class.java).putExtra("stage", 9))
        val toolbox = stage.findViewById<View>(R.id.toolbox)
        for (name in listOf("Master", "DC Motor")) {
            Screen.click(Screen.views(toolbox).filterIsInstance<BleView>().first { it.name == name })
            pair(Screen.nextStarted()!!)
        }
        val master = blocks[6]
        // The motor is found by the mac stored in connectedBle slot 3, since pairing taps
        // whichever listed block comes first.
        val motor = blocks.first { it.mac == bluetooth.connectedBle[3].macaddress }

        val (masterActions, motorActions) = Screen.views(toolbox).filterIsInstance<RecyclerView>()
        val slots = stage.findViewById<RecyclerView>(R.id.workSpace)
        drag(masterActions.getChildAt(0), slots.getChildAt(0))
        drag(motorActions.getChildAt(0), slots.getChildAt(1))
        val (red, go) = stage.codingList.take(2).map { it!! }
        assertEquals(listOf("red", "go"), listOf(red.name, go.name))
        fun lit(action: ActionView) = shadowOf(action.imageView.drawable).createdFromResId ==
            action.highlightedResourceId

        Screen.click(stage.btnIncrease) // play once
        Screen.click(stage.btnPlay)
        // Only the running action is highlighted: red lights with the master's write, then go with
        // the motor's, by which time red is off.
        assertTrue(SimulatedBlocks.waitFor { master.writes.size == 1 && lit(red) })
        val start = System.currentTimeMillis()
        assertTrue(SimulatedBlocks.waitFor { motor.writes.size == 1 && lit(go) })
        val started = System.currentTimeMillis()
        assertTrue(started - start >= 400)
        assertFalse(lit(red))
        assertTrue(SimulatedBlocks.waitFor { motor.writes.size == 2 })
        assertTrue(System.currentTimeMillis() - started >= 900)
        assertTrue(SimulatedBlocks.waitFor { !stage.btnPlay.isSelected })
        assertFalse(lit(go))
        // The master receives one write; the motor receives three, its last two equal.
        assertEquals(listOf("ff0000"), master.writes.map { it.second })
        assertEquals(listOf("ff00", "0000", "0000"), motor.writes.map { it.second })

        // A tap on a placed action raises its repeat count; one dropped outside the slots is deleted.
        SystemClock.uptimeMillis().let {
            red.dispatchTouchEvent(MotionEvent.obtain(it, it, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            red.dispatchTouchEvent(MotionEvent.obtain(it, it + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }
        // One tap raises the count from 1 to 2.
        assertEquals(2, red.getLoopCount())
        // Dropping go onto the toolbox empties its slot and detaches the view.
        drag(go, toolbox)
        assertEquals(null, stage.codingList[1])
        assertEquals(null, go.parent)
    }
}
