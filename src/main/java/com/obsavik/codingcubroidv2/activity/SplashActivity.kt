/*
 * Shows the splash layout and, two seconds later, opens either the tutorial or the main screen
 * based on the stored tutorial flag. It then sets that flag, finishes the splash and passes sky
 * blue as the next screen's colour.
 */
package com.obsavik.codingcubroidv2.activity

import android.os.Bundle
import com.obsavik.codingcubroidv2.activity.ui.SplashActivityUI
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.Ui
import org.jetbrains.anko.setContentView

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SplashActivityUI().setContentView(this)
        // The tutorial is shown on the first start only.
        handler.postDelayed({
            // A false flag sends this start to the tutorial. Setting the flag before the hand-over
            // sends every later start straight to MainActivity.
            val next = if (AppPreference.tutorial) MainActivity::class.java else TutorialActivity::class.java
            AppPreference.tutorial = true
            startActivity(next, true, Ui.skyBlueColor)
        }, 2000)
    }

    override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {}
}
