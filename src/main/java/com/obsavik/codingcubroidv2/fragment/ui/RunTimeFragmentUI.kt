/*
 * Builds the run-time settings screen by adding widgets to the layout made by the base config UI.
 * The constructor's color is passed to the base class and also picks the line tint, the setting
 * icons and the button colors. Each of the two sliders reports to the owning fragment as its
 * listener. Clicks on the two device views and on the three buttons call back into that fragment.
 * All placement is done in one constraint set at the end, anchored on the first slider.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.base.BaseConfigFragmentUI
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.extension.setTintColor
import com.obsavik.codingcubroidv2.fragment.RunTimeFragment
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.model.ButtonColor
import com.obsavik.codingcubroidv2.widget.SliderData
import com.obsavik.codingcubroidv2.widget.bleView
import com.obsavik.codingcubroidv2.widget.flatButton
import com.obsavik.codingcubroidv2.widget.slider
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk27.coroutines.onClick

class RunTimeFragmentUI(val color: Int): BaseConfigFragmentUI<RunTimeFragment>(getLocale(R.string.label_runtime), color) {

    override fun createView(ui: AnkoContext<RunTimeFragment>): _ConstraintLayout = ui.run {
        // The base layout is cast to _ConstraintLayout so constraint sets can be applied to it; if
        // the base ever returns another layout type, this cast throws ClassCastException.
        val layout = super.createView(ui) as _ConstraintLayout

        layout.apply {
            val lineImage = imageView {
                // The constraint set below links views by id, so every view it positions needs a
                // unique id.
                id = View.generateViewId()
                val drawable = resources.getDrawable(R.drawable.img_line, null)
                // The line is tinted with the screen color so it matches the rest of the theme.
                drawable.setTintColor(color)
                setImageDrawable(drawable)
            }


            val firstSlider = slider(SliderData.MOTOR, color){
                // Both sliders share the fragment as listener; they differ only in the SliderData
                // value they are built with.
                listener = ui.owner
            }.lparams(dip(305), dip(44))

            val secondSlider = slider(SliderData.SECOND_MOTOR, color){
                listener = ui.owner
            }.lparams(dip(305), dip(44))


            val motor = bleView(dataHelper.dcMotor) {
                onClick {
                    // The clicked view's name is passed so the fragment knows which motor the
                    // search is for.
                    ui.owner.handleOpenSearchActivity(this@bleView.name)
                }
            }


            val secondMotor = bleView(dataHelper.dcMotor2) {
                onClick {
                    ui.owner.handleOpenSearchActivity(this@bleView.name)
                }
            }


            // Only the sky-blue color gets the settings icon; any other color falls through to the
            // control variant.
            val imageId = if (color == Ui.skyBlueColor) {
                R.drawable.img_setting_icon2_runtime
            } else {
                R.drawable.img_control_setting_icon2_runtime
            }

            val icon = imageView {
                id = View.generateViewId()
                setImageResource(imageId)
            }


            // The second icon shows the same drawable but needs its own id to be constrained
            // separately.
            val secondIcon = imageView {
                id = View.generateViewId()
                setImageResource(imageId)
            }

            val motorButton1 = flatButton(getLocale(R.string.btn_motor1), Ui.getButtonColor(color)) {
                onClick {
                    ui.owner.actionMotor1()
                }

                this.setTestButton()
            }.lparams(dip(58), dip(56))


            val motorButton2 = flatButton(getLocale(R.string.btn_motor2), Ui.getButtonColor(color)) {
                onClick {
                    ui.owner.actionMotor2()
                }

                this.setTestButton()
            }.lparams(dip(58), dip(56))

            /**
             * Forward Button
             */
            val forwardColor =
                if (color == Ui.skyBlueColor) {
                    // The pressed or accent shade is the deep version of whichever theme color is
                    // in use.
                    ButtonColor(Ui.backgroundColor, Ui.deepSkyBlueColor)
                } else {
                    ButtonColor(Ui.backgroundColor, Ui.deepVioletColor)
                }


            val forwardButton = flatButton(getLocale(R.string.btn_forward), forwardColor) {
                onClick {
                    ui.owner.actionForward()
                }

                this.setTestButton()
            }.lparams(dip(67), dip(56))


            // Everything is positioned relative to firstSlider, directly or through a chain, so
            // moving it moves the whole group.
            applyConstraintSet {
                firstSlider {
                    // With all four sides tied to the parent, the slider is centered in the space
                    // left after margins: a 46.5dp right margin and a 19.5dp bottom margin shift
                    // it left by about 23.25dp and up by about 9.75dp from the true center.
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID margin dip(46.5f),
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID margin dip(19.5f)
                    )
                }

                secondSlider {
                    // Only left and top are set, so the second slider stays left-aligned with the
                    // first, 8.75dp below it.
                    connect(
                        LEFT to LEFT of firstSlider,
                        TOP to BOTTOM of firstSlider margin dip(8.75f)
                    )
                }

                motor {
                    connect(
                        RIGHT to LEFT of firstSlider margin dip(8.5f),
                        BOTTOM to BOTTOM of firstSlider
                    )

                }

                secondMotor {
                    connect(
                        RIGHT to LEFT of secondSlider margin dip(8.5f),
                        BOTTOM to BOTTOM of secondSlider
                    )

                }

                icon {
                    // The icon is vertically centered on the first slider's row, 4dp to the left
                    // of the motor view.
                    connect(
                        RIGHT to LEFT of motor margin dip(4),
                        TOP to TOP of firstSlider,
                        BOTTOM to BOTTOM of firstSlider
                    )
                }

                secondIcon {
                    // Unlike the first icon, this one centers on the motor view rather than on the
                    // slider.
                    connect(
                        RIGHT to LEFT of secondMotor margin dip(4),
                        TOP to TOP of secondMotor,
                        BOTTOM to BOTTOM of secondMotor
                    )
                }

                motorButton1 {
                    connect(
                        LEFT to RIGHT of firstSlider margin dip(8.5f),
                        TOP to TOP of firstSlider,
                        BOTTOM to BOTTOM of firstSlider
                    )
                }

                motorButton2 {
                    connect(
                        LEFT to RIGHT of secondSlider margin dip(8.5f),
                        TOP to TOP of secondSlider,
                        BOTTOM to BOTTOM of secondSlider
                    )
                }

                forwardButton {
                    // The top is tied to the first row and the bottom to the second row, so the
                    // 56dp-tall forward button is centered across both rows.
                    connect(
                        LEFT to RIGHT of motorButton1 margin dip(8.5f),
                        TOP to TOP of motorButton1,
                        BOTTOM to BOTTOM of motorButton2
                    )
                }

                lineImage {
                    // The line sits flush against the forward button's left edge, with no margin,
                    // and is vertically centered on it.
                    connect(
                        RIGHT to LEFT of forwardButton,
                        TOP to TOP of forwardButton,
                        BOTTOM to BOTTOM of forwardButton
                    )
                }

            }
        }
    }
}
