/*
 * Runs the LED stage against simulated blocks: it opens the stage from the main grid's fifth icon,
 * lights dots, pairs the matrix block and sends, then saves, loads, resets and deletes patterns in
 * the saved list, and finally fills that list. Lit dots are found by the drawable resource each
 * dot's ImageView was created from. Saved patterns live in AppPreference.commands, so its value is
 * checked after each save and delete.
 */
package com.obsavik.codingcubroidv2

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.activity.LedStageActivity
import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.blocks.SimulatedBlocks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LedStageTest {

    @Test
    fun dotsAreSentSavedLoadedClearedDeletedAndTheThirteenthIsRefused() {
        SimulatedBlocks.enable()
        // Index 5 of the placed simulated blocks serves as the matrix; its writes list records
        // what it received, the second element holding the sent string.
        val matrix = SimulatedBlocks.place()[5]
        val main = Screen.start(MainActivity::class.java)
        val icons = Screen.views(main.window.decorView).filterIsInstance<RecyclerView>().first { it.isShown }
        Screen.click(Screen.views(icons.findViewHolderForAdapterPosition(4)!!.itemView).first { it is ImageView })
        val led = Screen.start(LedStageActivity::class.java, Screen.nextStarted()!!)
        val root = led.window.decorView
        val grid = led.findViewById<RecyclerView>(led.kRecyclerView)
        val saved = led.findViewById<RecyclerView>(kId.saveRecyclerView)
        fun dot(i: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<ImageView>(R.id.imageView)
        // Returns the indices, among the first 16 grid cells, whose image is the lit-dot drawable.
        fun lit() = (0 until 16).filter { shadowOf(dot(it).drawable).createdFromResId == R.drawable.img_stage_led_make_dot }
        fun slot(i: Int) = saved.findViewHolderForAdapterPosition(i)!!.itemView

        Screen.click(dot(0))
        Screen.click(dot(9))
        Screen.click(dot(3))
        // A second click on dot 3 turns it off again, leaving only 0 and 9 lit.
        Screen.click(dot(3))
        assertEquals(listOf(0, 9), lit())
        Screen.click(led.findViewById<View>(kId.imgMatrixBle))
        // Tapping the matrix icon starts the pairing screen; pair() taps the first listed block
        // and waits for that screen to finish.
        pair(Screen.nextStarted()!!)
        Screen.click(Screen.image(root, R.drawable.img_stage_btn_led_make_send))
        // The send is awaited with waitFor rather than checked at once.
        assertTrue(SimulatedBlocks.waitFor { matrix.writes.isNotEmpty() })
        assertEquals("0102000000000000", matrix.writes.last().second)
        // Saving stores the pattern, clears the grid and fills the first saved slot while the
        // second stays hidden.
        Screen.click(Screen.image(root, R.drawable.img_stage_btn_led_make_save))
        assertEquals("0102000000000000", AppPreference.commands)
        assertEquals(emptyList<Int>(), lit())
        assertEquals(listOf(true, false), listOf(slot(0).isShown, slot(1).isShown))

        // Tapping a saved slot's image loads its pattern back into the grid; reset clears the grid
        // without touching the store.
        Screen.click(slot(0).findViewById<View>(kId.imageView))
        assertEquals(listOf(0, 9), lit())
        Screen.click(Screen.image(root, R.drawable.img_stage_btn_led_make_reset))
        assertEquals(emptyList<Int>(), lit())

        Screen.click(slot(0).findViewById<View>(kId.button))
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(led.getString(R.string.alert_delete), shadowOf(confirm).message)
        // Cancelling the delete confirmation keeps the stored pattern; confirming it empties the
        // store and hides the slot.
        Screen.click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE))
        assertEquals("0102000000000000", AppPreference.commands)
        Screen.click(slot(0).findViewById<View>(kId.button))
        Screen.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("", AppPreference.commands)
        assertEquals(false, slot(0).isShown)

        // Twelve saves fill the list; a thirteenth shows the full alert and stores nothing more.
        repeat(12) { Screen.click(Screen.image(root, R.drawable.img_stage_btn_led_make_save)) }
        assertEquals(12, AppPreference.loadCommands().size)
        Screen.click(Screen.image(root, R.drawable.img_stage_btn_led_make_save))
        val full = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(led.getString(R.string.alert_full), shadowOf(full).message)
        assertEquals(12, AppPreference.loadCommands().size)
    }
}
