/*
 * Builds an information screen from its UI class; the button handler plays only the toggle sound.
 * togglePage switches between an image and a pager.
 */
package com.obsavik.codingcubroidv2.activity

import android.os.Bundle
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.obsavik.codingcubroidv2.activity.ui.InfomationActivityUI
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.library.sound

import org.jetbrains.anko.setContentView

class InfomationActivity : BaseActivity() {

    private lateinit var viewPager : ViewPager
    private lateinit var imageView : ImageView


    fun handleButton() { sound.toggle()

    }



    /// ---------------------------------------------------------------------
    // Life Cycle



    override fun onCreate(savedInstanceState: Bundle?) {

        // prepare
        super.onCreate(savedInstanceState)

        // create view
        InfomationActivityUI(basicColor).setContentView(this)

        // render view
        prepare()
    }

    fun prepare() {
    }

    /**
     * Inverts the image's visibility, then gives the pager the opposite state, so afterwards
     * exactly one of them is shown. For example, image hidden and pager shown becomes image shown
     * and pager hidden.
     */
    fun togglePage() {
        imageView.isHidden = !imageView.isHidden
        viewPager.isHidden = !imageView.isHidden
    }


    /// ---------------------------------------------------------------------
    // UI


    override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {}
}
