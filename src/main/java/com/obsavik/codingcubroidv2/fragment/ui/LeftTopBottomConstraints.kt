/*
 * Pins a view's left, top and bottom edges to the parent's and leaves its right edge free, so the
 * view hugs the parent's left side and sits vertically centred. Like the fill variant, it is
 * passed as the block for one view's constraints.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder

class LeftTopBottomConstraints(private val constraintSet: ConstraintSetBuilder) : (ViewConstraintBuilder) -> Unit {
    override fun invoke(view: ViewConstraintBuilder) {
        with(view) {
            constraintSet.connect(
                    (LEFT to LEFT) of PARENT_ID,
                    (TOP to TOP) of PARENT_ID,
                    (BOTTOM to BOTTOM) of PARENT_ID
            )
        }
    }
}
