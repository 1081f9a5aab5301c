/*
 * Centres a view in its parent by tying all four of its sides to the parent. It is meant to be
 * passed as the block for a view inside a constraint-set builder, whose infix helpers it borrows
 * through apply.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder

internal class ArrowDecorationConstraints(
        private val constraintSetBuilder: ConstraintSetBuilder
) : Function1<ViewConstraintBuilder, Unit> {
    /**
     * With both pairs of opposite sides pinned and no margins, the view keeps its own size and
     * sits at the default 0.5 bias on both axes, which centres it.
     */
    override fun invoke(button: ViewConstraintBuilder) {
        constraintSetBuilder.apply {
            with(button) {
                connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                )
            }
        }
    }
}
