/*
 * Places a view against the right edge of its parent and centres it vertically. It is applied as
 * the constraint block for one view inside a ConstraintSetBuilder.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder

internal class ArrowRightConstraints(
        private val constraintSetBuilder: ConstraintSetBuilder
) : Function1<ViewConstraintBuilder, Unit> {
    /**
     * There is no left constraint, so the view hugs the right edge at its own width. Top and
     * bottom both go to the parent, so the default bias centres it vertically.
     */
    override fun invoke(button: ViewConstraintBuilder) {
        constraintSetBuilder.apply {
            with(button) {
                connect(
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                )
            }
        }
    }
}
