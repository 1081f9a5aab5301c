/*
 * Places a new tab button inside a constraint set, either beside the last tab already in the
 * owning fragment's tabs list or, if that list is empty, at a fixed offset from the arrow
 * container. The result chains the tabs left to right on one top line.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintLayout
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import com.obsavik.codingcubroidv2.widget.SSButton
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.dip

class TabConstraints(
        private val tab: SSButton,
        private val layout: _ConstraintLayout,
        private val arrowContainer: ConstraintLayout,
        private val ankoContext: AnkoContext<MainGoFragment>,
        private val ui: MainGoFragmentUI
) : (ConstraintSetBuilder) -> Unit {
    override fun invoke(set: ConstraintSetBuilder) {
        with(set) {
            tab {
                // The latest existing tab is the anchor; lastOrNull returns null on an empty list
                // instead of throwing.
                val button = ankoContext.owner.tabs.lastOrNull()
                if (button != null) {
                    // Starts this tab at the previous tab's right edge and top-aligns the two,
                    // with no gap.
                    set.connect(
                            (LEFT to RIGHT) of button,
                            (TOP to TOP) of button
                    )
                } else {
                    // First tab only: dip turns dp into pixels by screen density, so at density
                    // 2.0 the 70 dp and 22 dp margins become 140 px and 44 px from the arrow
                    // container's right and top edges.
                    set.connect(
                            ((LEFT to RIGHT) of arrowContainer) margin layout.context.dip(70),
                            ((TOP to TOP) of arrowContainer) margin layout.context.dip(22)
                    )
                }
            }
        }
    }
}
