/*
 * Checks the main screen's top bar: the info, settings and group icons each start their screen
 * with the sky-blue colour extra, and each sub-screen's home icon finishes it. Then the back key
 * is checked: a first press shows the finish message and keeps the screen, and a second press
 * finishes it.
 */
package com.obsavik.codingcubroidv2

import android.view.KeyEvent
import com.obsavik.codingcubroidv2.activity.ConfigActivity
import com.obsavik.codingcubroidv2.activity.GroupActivity
import com.obsavik.codingcubroidv2.activity.InfomationActivity
import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.library.KEY_COLOR
import com.obsavik.codingcubroidv2.library.Ui
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun barButtonsOpenTheirScreensHomeClosesThemAndBackTwiceExits() {
        val main = Screen.start(MainActivity::class.java)
        val bar = main.window.decorView
        for ((icon, screen) in listOf(
            R.drawable.img_top_btn_info to InfomationActivity::class.java,
            R.drawable.img_top_btn_setting to ConfigActivity::class.java,
            R.drawable.img_top_btn_group to GroupActivity::class.java
        )) {
            Screen.click(Screen.image(bar, icon))
            val intent = Screen.nextStarted()!!
            assertEquals(screen.name, intent.component?.className)
            // With 0 as the default, a missing extra fails unless the expected colour is itself 0.
            assertEquals(Ui.skyBlueColor, intent.getIntExtra(KEY_COLOR, 0))
            val sub = Screen.start(screen, intent)
            Screen.click(Screen.image(sub.window.decorView, R.drawable.img_top_btn_home))
            assertTrue(sub.isFinishing)
        }

        // Sends both the down and the up event of one press, then drains the looper before the
        // checks.
        fun back() {
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            Screen.idle()
        }
        back()
        assertEquals(main.getString(R.string.message_finish), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        back()
        assertTrue(main.isFinishing)
    }
}
