/*
 * Pins an ActionView at a fixed spot inside its parent through a ConstraintSet builder lambda,
 * taking point[0] as the offset from the parent's left edge and point[1] as the offset from its
 * top.
 */
package com.obsavik.codingcubroidv2.activity

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.widget.ActionView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP

internal class BeganDragConstraints (private val action: ActionView, private val point: IntArray) : (ConstraintSetBuilder) -> Unit {
    override fun invoke(constraints: ConstraintSetBuilder) { with(constraints) {
        // Example: a point of [120, 40] places the view 120 right of the parent's left edge and 40
        // below its top.
        action {
            connect(
                LEFT to LEFT of PARENT_ID margin point[0],
                TOP to TOP of PARENT_ID margin point[1]
            )
        }
    }}
}
