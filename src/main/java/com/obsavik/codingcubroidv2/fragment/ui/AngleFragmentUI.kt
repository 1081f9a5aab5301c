/*
 * Builds the angle settings screen on top of the base config layout. It adds a slider, two BLE
 * device views, an icon and a test button, then places them with one constraint set. The slider is
 * anchored to the parent; the device views and icon form a chain to its left and the button sits
 * to its right, so moving the slider moves the whole row. Slider changes, device taps and button
 * taps are all passed back to the owning AngleFragment.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.View

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.base.BaseConfigFragmentUI
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.fragment.AngleFragment
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.widget.BleView
import com.obsavik.codingcubroidv2.widget.SSFlatButton
import com.obsavik.codingcubroidv2.widget.Slider
import com.obsavik.codingcubroidv2.widget.SliderData

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk27.coroutines.onClick

class AngleFragmentUI(val color: Int) : BaseConfigFragmentUI<AngleFragment>(getLocale(R.string.label_angle), color) {

    override fun createView(ui: AnkoContext<AngleFragment>) = with(ui) {
        (super.createView(ui) as _ConstraintLayout).apply {

            val slider = ankoView({ Slider(SliderData.ANGLE, color, it) }, 0) {
                // The owning fragment receives the slider's value changes.
                listener = owner
            }.lparams(width = dip(305), height = dip(44))

            val dcMotor1 = ankoView({ BleView(dataHelper.dcMotor, it) }, 0) {
                onClick {
                    // This view's name is passed on so the fragment knows which motor slot to
                    // search for.
                    owner.handleOpenSearchActivity(name)
                }
            }
            val dcMotor2 = ankoView({ BleView(dataHelper.dcMotor2, it) }, 0) {
                onClick {
                    owner.handleOpenSearchActivity(name)
                }
            }
            val icon = imageView {
                // The icon needs an id here because the constraint set below refers to it.
                id = View.generateViewId()
                // The sky-blue theme uses the settings icon; any other color uses the
                // control-screen variant.
                val resId = if (color == Ui.skyBlueColor) {
                    R.drawable.img_setting_icon3_angle
                } else {
                    R.drawable.img_control_setting_icon3_angle
                }
                setImageResource(resId)
            }
            val btnTest = ankoView({
                SSFlatButton(
                        getLocale(R.string.btn_angle), Ui.getButtonColor(color), it
                )
            }, 0) {
                onClick {
                    // Tapping the button asks the fragment to run the angle action.
                    owner.actionAngle()
                }
                setTestButton()
            }.lparams(width = dip(58), height = dip(56))

            applyConstraintSet {
                slider {
                    // Since both opposite sides are tied to the parent, the fixed-size slider is
                    // centered in the space left after the 70.5dp left and 34dp top margins.
                    connect(
                            LEFT to LEFT of PARENT_ID margin dip(70.5f),
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to TOP of PARENT_ID margin dip(34),
                            BOTTOM to BOTTOM of PARENT_ID
                    )
                }
                // The device views and icon chain leftward from the slider, each right edge tied
                // to its neighbor's left edge.
                dcMotor2 {
                    connect(
                            RIGHT to LEFT of slider margin dip(9),
                            BOTTOM to BOTTOM of slider
                    )
                }
                dcMotor1 {
                    connect(
                            RIGHT to LEFT of dcMotor2 margin dip(3.5f),
                            BOTTOM to BOTTOM of slider
                    )
                }
                icon {
                    connect(
                            RIGHT to LEFT of dcMotor1 margin dip(4),
                            TOP to TOP of slider,
                            BOTTOM to BOTTOM of slider
                    )
                }
                btnTest {
                    connect(
                            LEFT to RIGHT of slider margin dip(8.5f),
                            TOP to TOP of slider,
                            BOTTOM to BOTTOM of slider
                    )
                }
            }
        }
    }
}
