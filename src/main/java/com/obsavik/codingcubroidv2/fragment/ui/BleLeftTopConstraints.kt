/*
 * Constraint block that joins a view's left and top edges to the parent's left and top edges,
 * placing it in the top-left corner with no margin.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder

internal class BleLeftTopConstraints(private val builder: ConstraintSetBuilder) : (ViewConstraintBuilder) -> Unit{
    override fun invoke(view: ViewConstraintBuilder) {
        // The builder scope supplies the of infix and the view scope supplies connect.
        builder.apply {
            view.run {
                connect(
                        (Side.LEFT to Side.LEFT) of PARENT_ID,
                        (Side.TOP to Side.TOP) of PARENT_ID)
            }
        }
    }

}
