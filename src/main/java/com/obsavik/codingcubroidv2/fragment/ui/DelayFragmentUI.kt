/*
 * Builds the settings panel for a delay step on top of the shared config layout: a delay slider
 * wired to the owning fragment, plus an icon placed left of it. Both views are added to the layout
 * before the constraint set is applied, because the constraints address them by ID and the icon's
 * position depends on the slider's.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.base.BaseConfigFragmentUI
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.fragment.DelayFragment
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.widget.Slider
import com.obsavik.codingcubroidv2.widget.SliderData
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.dip

class DelayFragmentUI(val color: Int) :
        BaseConfigFragmentUI<DelayFragment>(getLocale(R.string.label_delay), color) {

    override fun createView(ui: AnkoContext<DelayFragment>): _ConstraintLayout {
        // Assumes the base UI returns a constraint layout; any other root fails this cast at
        // runtime.
        val layout = super.createView(ui) as _ConstraintLayout

        val slider = Slider(SliderData.DELAY, color, layout.context).apply {
            // The owning fragment receives the slider's change events.
            listener = ui.owner
        }.also { layout.addView(it) }
        slider.layoutParams =
                ConstraintLayout.LayoutParams(layout.context.dip(305), layout.context.dip(44))

        // The sky-blue theme uses the settings icon, any other colour the control icon
        val src = if (color == Ui.skyBlueColor)
            R.drawable.img_setting_icon1_delay
        else
            R.drawable.img_control_setting_icon1_delay
        val slidertItemImage = ImageView(layout.context)
        // A generated ID is needed so the constraint set below can address the image.
        slidertItemImage.id = View.generateViewId()
        slidertItemImage.setImageResource(src)
        layout.addView(slidertItemImage)

        layout.applyConstraintSet {
            slider {
                // Both top and bottom are connected, so the slider is centred vertically between
                // 34dp below the parent top and the parent bottom; likewise it is centred
                // horizontally between 101dp from the left edge and the right edge.
                connect(
                        LEFT to LEFT of PARENT_ID margin layout.dip(101),
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID margin layout.dip(34),
                        BOTTOM to BOTTOM of PARENT_ID
                )
            }

            slidertItemImage {
                connect(
                        RIGHT to LEFT of slider margin layout.dip(9),
                        BOTTOM to BOTTOM of slider
                )
            }
        }

        return layout
    }

}
