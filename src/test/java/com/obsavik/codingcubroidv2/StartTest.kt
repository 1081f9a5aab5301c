/*
 * Robolectric test of the splash screen's routing. A first start must open TutorialActivity,
 * finish the splash and leave AppPreference.tutorial true. A second start in the same test must
 * then open MainActivity.
 */
package com.obsavik.codingcubroidv2

import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.activity.SplashActivity
import com.obsavik.codingcubroidv2.activity.TutorialActivity
import com.obsavik.codingcubroidv2.library.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensTheTutorialOnFirstStartThenTheMainScreen() {
        val first = Screen.start(SplashActivity::class.java)
        Screen.idle(3000)
        assertEquals(TutorialActivity::class.java.name, Screen.nextStarted()?.component?.className)
        assertTrue(first.isFinishing)
        assertTrue(AppPreference.tutorial)

        // This start runs after the first one has stored the tutorial flag, so it expects the main
        // screen instead.
        Screen.start(SplashActivity::class.java)
        Screen.idle(3000)
        assertEquals(MainActivity::class.java.name, Screen.nextStarted()?.component?.className)
    }
}
