/*
 * Constraint block that joins a view's right and top edges to the parent's right and top edges,
 * placing it in the top-right corner with no margin.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder

internal class BleRightTopConstraints(private val builder: ConstraintSetBuilder) : (ViewConstraintBuilder) -> Unit {
    override fun invoke(view: ViewConstraintBuilder) {
        builder.apply {
            view.run {
                // Both connections target PARENT_ID, so the result does not depend on any sibling
                // view.
                connect(
                        (Side.RIGHT to Side.RIGHT) of PARENT_ID,
                        (Side.TOP to Side.TOP) of PARENT_ID
                )
            }
        }
    }
}
