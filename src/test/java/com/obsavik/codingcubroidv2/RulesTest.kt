/*
 * Checks rules that need no block: how the two counter types wrap, LED patterns round-tripping
 * through toCommand and handleLoadCommand, the saved-command list in AppPreference, block
 * signature colours, the slider's progress-to-value mapping, and how Stage splits its actions into
 * rows and pages. Tests build views directly with Screen.app as context, and only the pattern test
 * starts an activity.
 */
package com.obsavik.codingcubroidv2

import android.widget.SeekBar
import android.widget.TextView
import com.obsavik.codingcubroidv2.activity.LedStageActivity
import com.obsavik.codingcubroidv2.extension.toCommand
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.CalcSlider
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.model.Stage
import com.obsavik.codingcubroidv2.widget.CounterType
import com.obsavik.codingcubroidv2.widget.CounterView
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun stageCounterWrapsThroughInfinityAndActionCounterWrapsAtFive() {
        // A stage counter starts empty, with a loop count of Int.MAX_VALUE, and a decrease from
        // there returns true.
        val stage = CounterView(CounterType.STAGE, Screen.app)
        assertEquals("", stage.text.toString())
        assertEquals(Int.MAX_VALUE, stage.loopCount)
        assertTrue(stage.decrease())
        stage.increase()
        stage.increase()
        assertEquals("2", stage.text.toString())
        assertEquals(2, stage.loopCount)
        assertTrue(stage.decrease())
        assertEquals("1", stage.text.toString())
        // From 1 a decrease returns false and the text becomes 2; from 2, four increases bring
        // back the empty Int.MAX_VALUE state.
        assertFalse(stage.decrease())
        assertEquals("2", stage.text.toString())
        repeat(4) { stage.increase() }
        assertEquals("", stage.text.toString())
        assertEquals(Int.MAX_VALUE, stage.loopCount)

        // An action counter starts at 1; four increases reach 5 and a fifth wraps back to 1.
        val action = CounterView(CounterType.ACTION, Screen.app)
        assertEquals("1", action.text.toString())
        repeat(4) { action.increase() }
        assertEquals(5, action.loopCount)
        action.increase()
        assertEquals("1", action.text.toString())
    }

    @Test
    fun ledPatternsSurviveCommandAndLoad() {
        val led = Screen.start(LedStageActivity::class.java)
        // Five 64-dot patterns: all on, every eighth dot from index 7, only the last dot, a mixed
        // pattern and all off; the first three also pin their exact command strings.
        val patterns = listOf(
            BooleanArray(64) { true }, BooleanArray(64) { it % 8 == 7 }, BooleanArray(64) { it == 63 },
            BooleanArray(64) { it * 7 % 5 < 2 }, BooleanArray(64)
        )
        assertEquals(listOf("FFFFFFFFFFFFFFFF", "8080808080808080", "0000000000000080"), patterns.take(3).map { it.toCommand() })
        patterns.forEachIndexed { i, pattern ->
            led.commandList.add(pattern.toCommand())
            led.handleLoadCommand(i)
            assertArrayEquals(pattern, led.selected)
        }
    }

    @Test
    fun savedCommandsAreAddedRemovedAndEmptyGivesNone() {
        assertEquals(emptyList<String>(), AppPreference.loadCommands())
        // Saved commands are joined with | into one string; removing by index re-joins the rest,
        // and removing the last leaves an empty string that loads as an empty list.
        listOf("A1", "B2", "C3").forEach { AppPreference.saveCommand(it) }
        assertEquals("A1|B2|C3", AppPreference.commands)
        AppPreference.removeCommand(1)
        assertEquals(listOf("A1", "C3"), AppPreference.loadCommands())
        AppPreference.removeCommand(0)
        AppPreference.removeCommand(0)
        assertEquals("", AppPreference.commands)
        assertEquals(emptyList<String>(), AppPreference.loadCommands())
    }

    @Test
    fun everyBlockHasASignatureColourAndTheTouchSensorsIsItsLightBlocks() {
        // Colours follow bleNames order, so the touch sensor's colour is found by its index there
        // and must equal the light sensor's colour.
        val colours = dataHelper.bleNames().map { dataHelper.getSignatureColor(it) }
        assertEquals(dataHelper.getSignatureColor(dataHelper.lightSensor), colours[dataHelper.bleNames().indexOf(dataHelper.touchSensor)])
    }

    @Test
    fun sliderValueMatchesProgressAndText() {
        val bar = SeekBar(Screen.app).apply { max = 500 }
        val text = TextView(Screen.app)
        // With "%.2f" and a start of 1.5, prepare sets progress 150 and text "1.50", so one
        // progress step is 0.01.
        val slider = CalcSlider("%.2f", 1.5f)
        slider.prepare(bar, text)
        assertEquals(150, bar.progress)
        assertEquals("1.50", text.text.toString())
        // Each progress from 0 to the bar's max of 500 gives value progress / 100, ending with the
        // text "5.00".
        for (progress in 0..500) {
            slider.valueChanged(progress)
            assertEquals(progress, bar.progress)
            assertEquals(progress / 100f, slider.value)
        }
        assertEquals("5.00", text.text.toString())
    }

    @Test
    fun stagesPageByTwoRowsLessTheReloadCell() {
        // Builds stage JSON whose actions are a1 to aN joined with ", ", plus spancount only when
        // one is given.
        fun stage(actions: Int, span: Int? = null) = JSONObject().put("name", "s").put("ble", "b")
            .put("action", (1..actions).joinToString(", ") { "a$it" }).apply { span?.let { put("spancount", it) } }
        // Four actions without a spancount give a span of 4: one row and no reload cell.
        val row = Stage(stage(4))
        assertEquals(listOf("a1", "a2", "a3", "a4"), row.actionList)
        assertEquals(listOf(4, false, false), listOf(row.spanCount, row.multiLine(), row.hasReload()))
        // Six actions at span 3 fill two rows without a reload cell; seven need one, and page 1
        // starts at 2 × 3 − 1 = 5, two rows less the reload cell.
        val twoRows = Stage(stage(6, 3))
        assertEquals(listOf(true, false), listOf(twoRows.multiLine(), twoRows.hasReload()))
        val paged = Stage(stage(7, 3))
        assertTrue(paged.hasReload())
        paged.page = 1
        assertEquals(5, paged.currentIndex())
        // Merging concatenates the two action lists and takes cubroid "c" from the second stage,
        // not "b" from the template; five actions exceed two rows of span 2, so a reload cell
        // appears.
        val merged = Stage(arrayOf(Stage(stage(2)), Stage(stage(3).put("ble", "c"))), stage(0, 2))
        assertEquals(listOf("a1", "a2", "a1", "a2", "a3"), merged.actionList)
        assertEquals(listOf("c", true), listOf(merged.cubroid, merged.hasReload()))
    }
}
