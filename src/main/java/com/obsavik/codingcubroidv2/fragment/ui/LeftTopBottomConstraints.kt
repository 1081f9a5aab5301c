package com.obsavik.codingcubroidv2.fragment.ui

import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder

/**
 * Pins left, top and bottom to the parent but leaves the right side free, so width comes from the
 * view's own size.
 */
class LeftTopBottomConstraints(private val constraintSet: ConstraintSetBuilder) : (ViewConstraintBuilder) -> Unit {
    override fun invoke(p1: ViewConstraintBuilder) {
        // target id 0 is the parent layout
        with(p1) {
            constraintSet.connect(
                    (LEFT to LEFT) of 0,
                    (TOP to TOP) of 0,
                    (BOTTOM to BOTTOM) of 0
            )
        }
    }
}
