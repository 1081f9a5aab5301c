/*
 * Builds the coding screen in code with Anko: a list that fills the constraint layout, and an
 * image button on its right edge. Each view is created first and then placed by its own
 * applyConstraintSet block, since constraints refer to views that already exist and carry ids.
 * Tapping the button asks the hosting MainActivity to show page 1.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.fragment.MainCodingFragment
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk27.coroutines.onClick

class MainCodingFragmentUI : AnkoComponent<MainCodingFragment> {
    override fun createView(ui: AnkoContext<MainCodingFragment>): ConstraintLayout = with(ui) {
        constraintLayout {
            // clipToPadding false with 32dp top and bottom padding keeps the first and last rows
            // inset at rest while letting rows scroll through the padded area.
            val recyclerView = recyclerView {
                clipToPadding = false
                id= owner.kRecyclerView
                setPadding(0, dip(32), 0, dip(32))
            }
            applyConstraintSet {
                recyclerView {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }
            }

            val btn = imageView {
                // Constraint sets address views by id, so the button needs a unique generated one.
                id = View.generateViewId()
                // If the fragment is detached or hosted by another activity, the safe cast yields
                // null and the tap does nothing.
                onClick { (owner.activity as? MainActivity)?.setPage(1) }
                imageResource = R.drawable.img_btn_control_stage_move
            }
            // Pin the button to the right edge, vertically centered
            applyConstraintSet {
                btn {
                    connect(
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }
            }
        }
    }
}
