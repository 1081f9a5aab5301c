/*
 * Places a view at the top of its parent and centres it horizontally. It is applied as the
 * constraint block for one view inside a ConstraintSetBuilder.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder

internal class ArrowUpConstraints(
        private val constraintSetBuilder: ConstraintSetBuilder
) : Function1<ViewConstraintBuilder, Unit> {
    /**
     * There is no bottom constraint, so the view sits on the top edge at its own height. Left and
     * right both go to the parent, so the default bias centres it.
     */
    override fun invoke(button: ViewConstraintBuilder) {
        constraintSetBuilder.apply {
            with(button) {
                connect(
                        TOP to TOP of PARENT_ID,
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID
                )
            }
        }
    }
}
