/*
 * Builds the light sensor's configuration layout on top of the base fragment container with the
 * Anko DSL. It adds a slider, a tappable sensor view, an icon and a rounded panel holding a
 * numeric text. Only the slider is pinned to the parent; the other three views are placed relative
 * to it, so moving the slider moves the whole row. Slider events and taps on the sensor view go to
 * the owning LightFragment.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.base.BaseConfigFragmentUI
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.extension.setCornerRadius
import com.obsavik.codingcubroidv2.fragment.LightFragment
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.widget.BleView
import com.obsavik.codingcubroidv2.widget.Slider
import com.obsavik.codingcubroidv2.widget.SliderData
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class LightFragmentUI(val color: Int): BaseConfigFragmentUI<LightFragment>(R.string.label_light.getLocale(), color) {

    companion object {
        /**
         * Generated once, when the companion is first used, so every instance of this UI gives its
         * value text the same id and the text can be found by that id.
         */
        val kSensorValue = View.generateViewId()
    }

    override fun createView(ui: AnkoContext<LightFragment>): _ConstraintLayout {
        // The cast requires the base class to return a _ConstraintLayout; any other type throws a
        // ClassCastException here.
        val container = super.createView(ui) as _ConstraintLayout

        container.apply {
            val slider = ankoView({ Slider(SliderData.LIGHT, color, it) }, 0) {
                // The owning fragment receives this slider's events.
                listener = ui.owner
            }.lparams(dip(305), dip(44))

            val lightSensor = dataHelper.lightSensor
            val light = ankoView({ BleView(lightSensor, it) }, 0) {
                onClick {
                    // A tap asks the fragment to open its search screen, passing the name in
                    // scope.
                    ui.owner.handleOpenSearchActivity(name)
                }
            }

            // With the sky-blue color the setting icon is shown; any other color gets the control
            // icon.
            val iconResource = if (color == Ui.skyBlueColor) R.drawable.img_setting_icon4_light
                        else R.drawable.img_control_setting_icon4_light
            val icon = imageView {
                id = View.generateViewId()
                setImageResource(iconResource)
            }

            // Rounded panel showing the current sensor value
            val panel = constraintLayout {
                id = View.generateViewId()
                setCornerRadius(Ui.backgroundColor, dip(7), dip(1.5f), color)

                val sensorText = textView {
                    id = kSensorValue
                    // Shows 0 until something updates the text through its shared id.
                    text = "0"
                    textSize = Ui.buttonFontSize
                    textColor = color
                    typeface = Ui.typefaceBold
                }

                applyConstraintSet {
                    // Connecting all four sides to the panel centers the text inside it.
                    sensorText {
                        connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                }
            }.lparams(dip(52), dip(43.5f))

            // The 70.5dp left margin leaves room for the icon and sensor view that sit to the
            // slider's left.
            applyConstraintSet {
                slider {
                    connect(
                        LEFT to LEFT of PARENT_ID margin dip(70.5f),
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID margin dip(34),
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }
                // Placed 8.5dp left of the slider, with its bottom aligned to the slider's bottom.
                light {
                    connect(
                        RIGHT to LEFT of slider margin dip(8.5f),
                        BOTTOM to BOTTOM of slider
                    )
                }
                // Placed 4dp left of the sensor view and centered on the slider's height.
                icon {
                    connect(
                        RIGHT to LEFT of light margin dip(4),
                        TOP to TOP of slider,
                        BOTTOM to BOTTOM of slider
                    )
                }
                // Placed 8.5dp right of the slider and centered on the slider's height.
                panel {
                    connect(
                        LEFT to RIGHT of slider margin dip(8.5f),
                        TOP to TOP of slider,
                        BOTTOM to BOTTOM of slider
                    )
                }
            }
        }
        return container
    }

}
