/*
 * Shows a paged tutorial and then hands off to the main screen. onCreate sets the content view
 * first and only then calls prepare, because prepare looks up the pager by id and needs the built
 * layout.
 */
package com.obsavik.codingcubroidv2.activity

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ui.TutorialActivityUI
import com.obsavik.codingcubroidv2.adapter.TutorialAdapter
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.library.Ui
import org.jetbrains.anko.setContentView

class TutorialActivity : BaseActivity() {
    private lateinit var viewPager: ViewPager

    /**
     * Starting MainActivity and then finishing this activity means going back from the main screen
     * does not return to the tutorial.
     */
    fun handleStart() {
        startActivity(Intent(this@TutorialActivity, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TutorialActivityUI().setContentView(this)
        prepare()
    }

    fun prepare() {
        viewPager = findViewById(R.id.viewPager)
        // The adapter gets the support fragment manager and the dark sky-blue color.
        viewPager.adapter = TutorialAdapter(supportFragmentManager, Ui.darkSkyBlueColor)
    }

    /**
     * This screen accepts any message and takes no action on it.
     */
    override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {
    }
}
