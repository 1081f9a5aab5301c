/*
 * Callable constraint block for a layout with four arrow buttons and a decoration image; each view
 * gets its own constraint object, all built from the one set builder.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.widget.ImageView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder

internal class ArrowContainerLambda(private val btnLeft: ImageView,
                           private val btnRight: ImageView,
                           private val btnUp: ImageView,
                           private val btnDown: ImageView,
                           private val imgDecoration: ImageView
) : (ConstraintSetBuilder) -> Unit
{
    override fun invoke(set: ConstraintSetBuilder)
    {
        set.apply {

            // Calling a view with a block inside the builder applies that block's connections to
            // the view's id.
            btnLeft(ArrowLeftConstraints(this@apply))

            btnRight(ArrowRightConstraints(this@apply))

            btnUp(ArrowUpConstraints(this@apply))

            btnDown(ArrowDownConstraints(this@apply))

            imgDecoration(ArrowDecorationConstraints(this@apply))
        }
    }
}
