/*
 * For each tab of the config screen, touches the slider at its right end and checks the shown
 * value. It then checks that save stores that value in AppPreference and that reset puts the
 * default back in both the preference and the label.
 */
package com.obsavik.codingcubroidv2

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.obsavik.codingcubroidv2.activity.ConfigActivity
import com.obsavik.codingcubroidv2.library.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    @Test
    fun eachTabsSliderIsSavedAndReset() {
        val config = Screen.start(ConfigActivity::class.java)
        // Lambdas, so each check reads the preference as it is after the click.
        val stored = listOf({ AppPreference.delay }, { AppPreference.firstMotor }, { AppPreference.angle }, { AppPreference.light })
        for ((i, page) in listOf(
            Triple(R.string.tab_delay, "5.0", 1f),
            Triple(R.string.tab_runtime, "5.00", 1f),
            Triple(R.string.tab_angle, "5.00", 1.5f),
            Triple(R.string.tab_light, "1000", 300f)
        ).withIndex()) {
            val (tab, shown, default) = page
            Screen.click(config, tab)
            val slider = Screen.views(config.currentFragment.requireView()).filterIsInstance<SeekBar>().first()
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                // A down and an up at the bar's full width move the progress to its maximum.
                slider.dispatchTouchEvent(MotionEvent.obtain(time, time, action, slider.width.toFloat(), 1f, 0))
            // The label is the row's second child, after the seek bar.
            val value = (slider.parent as ViewGroup).getChildAt(1) as TextView
            assertEquals(shown, value.text.toString())
            Screen.click(config, R.string.btn_save)
            // The delta is zero, so the saved value must equal the shown text exactly.
            assertEquals(shown.toFloat(), stored[i](), 0f)
            Screen.click(config, R.string.btn_reset)
            assertEquals(default, stored[i](), 0f)
            assertEquals(default, value.text.toString().toFloat(), 0f)
        }
    }
}
