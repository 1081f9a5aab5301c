/*
 * Pins a view's left, right, top and bottom edges to the matching edges of its parent, so the view
 * is centred in the parent and, with a match-constraints size, fills it. An instance is handed to
 * a view's constraint block and run with that view's ViewConstraintBuilder.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder

class FillAllConstraints(private val constraintSet: ConstraintSetBuilder) : (ViewConstraintBuilder) -> Unit {
    override fun invoke(view: ViewConstraintBuilder) {
        // The with block makes the view's builder the receiver, so the four parent connections are
        // built for this view.
        with(view) {
            constraintSet.connect(
                    (LEFT to LEFT) of PARENT_ID,
                    (RIGHT to RIGHT) of PARENT_ID,
                    (TOP to TOP) of PARENT_ID,
                    (BOTTOM to BOTTOM) of PARENT_ID
            )
        }
    }
}
