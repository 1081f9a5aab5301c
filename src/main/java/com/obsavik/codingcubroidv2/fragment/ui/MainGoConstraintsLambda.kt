/*
 * Builds the ConstraintSet for a screen's ConstraintLayout using Anko's constraint DSL. The invoke
 * method attaches one inner Function1 per child view, and each one calls connect with side-to-side
 * links and margins in dip. The background and arrowContainer hang off the parent. The other views
 * chain from them: space sits beside arrowContainer, bleContainer on space, btnReverse on
 * bleContainer and btn on btnReverse. The recyclerView depends on the owner fragment's first tab.
 * The context of constraintLayout turns every margin from dip into pixels.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.widget.ImageView
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import com.obsavik.codingcubroidv2.widget.SSButton
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.ViewConstraintBuilder
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.dip

/**
 * Holds the views to position and acts as the block passed to a ConstraintSetBuilder, so the whole
 * layout can be described in one function object.
 */
internal class MainGoConstraintsLambda(
        private val constraintLayout: _ConstraintLayout,
        private val background: ImageView,
        private val arrowContainer: ConstraintLayout,
        private val space: Space,
        private val bleContainer: ConstraintLayout,
        private val recyclerView: RecyclerView,
        private val btnReverse: SSButton,
        private val btn: ImageView,
        private val ankoContext: AnkoContext<MainGoFragment>,
        private val ui: MainGoFragmentUI
) : Function1<ConstraintSetBuilder, Unit> {
    /**
     * Each view(...) call uses the builder's View invoke operator, and each inner class instance
     * serves as the block run against that view's ViewConstraintBuilder.
     */
    override fun invoke(constraints: ConstraintSetBuilder ) {
        constraints.apply {
            background(BackgroundConstraints(this))
            arrowContainer(ArrowContainerConstraints(this))
            space(SpaceConstraints(this))
            bleContainer(BleContainerConstraints(this))
            recyclerView(RecyclerViewConstraints(this))
            btnReverse(BtnReverseConstraints(this))
            btn(BtnConstraints(this))
        }
    }

    /**
     * Pins arrowContainer to all four parent edges, with extra right and bottom margins. dip
     * rounds the scaled value to Int, so 192.5f at density 2.0 gives 385 px and 37 gives 74 px.
     */
    inner class ArrowContainerConstraints(val constraintSetBuilder: ConstraintSetBuilder) : Function1<ViewConstraintBuilder, Unit> {
        override fun invoke(view: ViewConstraintBuilder) {
            constraintSetBuilder.apply {
                with(view) {
                    connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID margin constraintLayout.context.dip(192.5f),
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID margin constraintLayout.context.dip(37)
                    )
                }
            }
        }
    }

    /**
     * Uses space as an anchor point. Its right edge sits 47dp left of arrowContainer's left edge,
     * and its bottom sits 21.25dp above arrowContainer's bottom.
     */
    inner class SpaceConstraints(val constraintSetBuilder: ConstraintSetBuilder) : Function1<ViewConstraintBuilder, Unit> {
        override fun invoke(view: ViewConstraintBuilder) {
            constraintSetBuilder.apply {
                with(view) {
                    connect(
                            BOTTOM to BOTTOM of arrowContainer margin constraintLayout.context.dip(21.25f),
                            RIGHT to LEFT of arrowContainer margin constraintLayout.context.dip(47)
                    )
                }
            }
        }
    }

    /**
     * Aligns the top-left corner of bleContainer with that of space, so moving space moves this
     * container and the buttons chained from it.
     */
    inner class BleContainerConstraints(val constraintSetBuilder: ConstraintSetBuilder) : Function1<ViewConstraintBuilder, Unit> {
        override fun invoke(view: ViewConstraintBuilder) {
            constraintSetBuilder.apply {
                with(view) {
                    connect(
                            LEFT to LEFT of space,
                            TOP to TOP of space
                    )
                }
            }
        }
    }

    /**
     * The top is placed 20.25dp below the owner fragment's first tab, so tabs must already hold at
     * least one view when this runs. The left edge sits 67.75dp right of arrowContainer.
     */
    inner class RecyclerViewConstraints(val constraintSetBuilder: ConstraintSetBuilder) : Function1<ViewConstraintBuilder, Unit> {
        override fun invoke(view: ViewConstraintBuilder) {
            constraintSetBuilder.apply {
                with(view) {
                    connect(
                            TOP to BOTTOM of ankoContext.owner.tabs[0] margin constraintLayout.context.dip(20.25f),
                            LEFT to RIGHT of arrowContainer margin constraintLayout.context.dip(67.75f)
                    )
                }
            }
        }
    }

    /**
     * Puts btnReverse just above bleContainer: its bottom edge is 3.5dp above the container's top,
     * and its left edge is inset 21.5dp from the container's left.
     */
    inner class BtnReverseConstraints(val constraintSetBuilder: ConstraintSetBuilder) : Function1<ViewConstraintBuilder, Unit> {
        override fun invoke(view: ViewConstraintBuilder) {
            constraintSetBuilder.apply {
                with(view) {
                    connect(
                            LEFT to LEFT of bleContainer margin constraintLayout.context.dip(21.5f),
                            BOTTOM to TOP of bleContainer margin constraintLayout.context.dip(3.5f)
                    )
                }
            }
        }
    }

    /**
     * Places btn directly after btnReverse with no margin and aligns their tops, so the two read
     * as one row.
     */
    inner class BtnConstraints(val constraintSetBuilder: ConstraintSetBuilder) : Function1<ViewConstraintBuilder, Unit> {
        override fun invoke(view: ViewConstraintBuilder) {
            constraintSetBuilder.apply {
                with(view) {
                    connect(
                            LEFT to RIGHT of btnReverse,
                            TOP to TOP of btnReverse
                    )
                }
            }
        }
    }

    /**
     * Stretches the background to every parent edge with no margins, so it fills the whole layout
     * behind the other views.
     */
    inner class BackgroundConstraints(
            private val constraintSetBuilder: ConstraintSetBuilder
    ) : Function1<ViewConstraintBuilder, Unit> {
        override fun invoke(view: ViewConstraintBuilder) {
            constraintSetBuilder.apply {
                with(view) {
                    connect(
                            // left, top, right & bottom
                            LEFT to LEFT of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                    )
                }
            }
        }
    }
}
