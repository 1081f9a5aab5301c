/*
 * Builds the main screen with Anko by extending the base component's constraint layout: it adds
 * the shared makeMatrix view, keeps navigationBar drawn above it, and fills the space under the
 * bar with a FixedViewPager whose id is R.id.viewPager. prepareButton runs first and adds four
 * image buttons to navigationBar, each handing its click to the owning MainActivity. The buttons
 * are chained right to left from the bar's right edge. The connect button starts hidden, so the
 * group button is anchored to the config button.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ConfigActivity
import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.base.BaseComponent
import com.obsavik.codingcubroidv2.base.Title
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.makeMatrix
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.widget.FixedViewPager
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk27.coroutines.onClick

class MainActivityUI : BaseComponent<MainActivity>(Title.MAIN, Ui.skyBlueColor) {

    override fun createView(ui: AnkoContext<MainActivity>) : _ConstraintLayout {
        val layout = super.createView(ui) as _ConstraintLayout
        prepareButton(ui.owner)
        layout.apply {
            // makeMatrix gets a newly generated id on every createView call, so any earlier id is
            // replaced.
            makeMatrix.id = View.generateViewId()
            // A view can have only one parent, and addView throws if makeMatrix is still attached
            // to a layout from an earlier createView, so it is detached first.
            if (makeMatrix.parent != null) {
                (makeMatrix.parent as? ViewGroup)?.removeView(makeMatrix)
            }
            addView(makeMatrix)
            // makeMatrix was added after navigationBar, so without this call it would draw over
            // the bar.
            navigationBar.bringToFront()
            // matchConstraint is a zero size, so the pager's width and height come only from the
            // constraints set below.
            val viewPager = customView<FixedViewPager> {
                id = R.id.viewPager
            }.lparams(matchConstraint, matchConstraint)
            applyConstraintSet{
                // The pager spans the full width and runs from the bottom of navigationBar to the
                // bottom of the parent.
                viewPager{
                    connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to BOTTOM of navigationBar,
                            BOTTOM to BOTTOM of PARENT_ID
                    )
                }
            }
        }
        return layout
    }

    fun prepareButton(owner: MainActivity) {
        navigationBar.apply {
            val btnInfomation = imageView {
                id = View.generateViewId()
                onClick { owner.handleInfomation() }
                imageResource = R.drawable.img_top_btn_info
            }

            val btnConfig = imageView {
                id = View.generateViewId()
                onClick {
                    // sound.toggle() runs on every tap, before ConfigActivity is started with the
                    // owner's status color.
                    sound.toggle()
                    owner.startActivity(
                        ConfigActivity::class.java,
                        false,
                        owner.getColorOfStatus()
                    )
                }
                imageResource = R.drawable.img_top_btn_setting
            }

            val btnConnect = imageView {
                id = View.generateViewId()
                onClick {
                    // connectMode is set before handleConnect runs, so that handler already sees
                    // it as true.
                    bluetooth.connectMode = true
                    owner.handleConnect()
                }
                // The button is hidden but still gets constraints, so showing it later places it
                // to the left of btnConfig.
                isHidden = true
                imageResource = R.drawable.img_top_btn_connect
            }
            // This starting value is replaced before applyConstraintSet reads it.
            var previousView = btnConnect

            val btnGroup = imageView{
                id = View.generateViewId()
                onClick {
                    owner.handleGroup()
                }
                imageResource = R.drawable.img_top_btn_group
            }
            // btnConnect starts hidden, so btnGroup is placed next to btnConfig
            previousView = btnConfig

            applyConstraintSet {
                // Each button is centred vertically by tying its top and bottom to the bar. Info
                // sits 18dp from the right edge, and config sits 9dp to its left.
                btnInfomation { connect(RIGHT to RIGHT of PARENT_ID margin context.dip(18), TOP to TOP of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID) }
                btnConfig { connect(RIGHT to LEFT of btnInfomation margin context.dip(9), TOP to TOP of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID) }
                btnConnect { connect(RIGHT to LEFT of btnConfig margin context.dip(9), TOP to TOP of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID) }
                // previousView is btnConfig here, so the group button sits 9dp left of config, in
                // the same spot as the hidden connect button.
                btnGroup { connect(RIGHT to LEFT of previousView margin context.dip(9), TOP to TOP of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID) }
            }
        }
    }
}
