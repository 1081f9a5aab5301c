/*
 * Places two BleView items side by side in one constraint set. The first is pinned to the parent's
 * top-left corner, and the second is chained to the first, so moving dcMotor also moves dcMotor2.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.widget.BleView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.dip

internal class BleContainerLambda(
        private val constraintLayout: _ConstraintLayout,
        private val dcMotor: BleView,
        private val dcMotor2: BleView
) : (ConstraintSetBuilder) -> Unit {
    override fun invoke(set: ConstraintSetBuilder) {
        set.run {
            dcMotor(BleLeftTopConstraints(this@run))

            // Declared locally so it can read dcMotor and constraintLayout from the enclosing
            // object without passing them in.
            class BleRightMarginConstraints(private val builder: ConstraintSetBuilder) : (ViewConstraintBuilder) -> Unit{
                override fun invoke(view: ViewConstraintBuilder) {
                    builder.apply {
                        view.run {
                            // The left edge of dcMotor2 sits 8.5 dp right of dcMotor's right edge,
                            // converted to pixels with the layout context's density, and its top
                            // is aligned with the parent's top.
                            connect(
                                    ((Side.LEFT to Side.RIGHT) of dcMotor) margin constraintLayout.context.dip(8.5f),
                                    (Side.TOP to Side.TOP) of PARENT_ID
                            )
                        }
                    }
                }
            }

            dcMotor2(BleRightMarginConstraints(this@run))
        }
    }
}
