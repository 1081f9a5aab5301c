/*
 * Base Anko layout that builds a ConstraintLayout holding one title TextView. The text and colour
 * come from the constructor, and the title is centred horizontally 15 dp below the top of its
 * parent. The TextView gets a generated id so that the constraint set can refer to it.
 */
package com.obsavik.codingcubroidv2.base

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

abstract class BaseConfigFragmentUI<T>(
    val text: String,
    private val textColor: Int
    ): AnkoComponent<T> {


    override fun createView(ui: AnkoContext<T>): ConstraintLayout {
        return ui.constraintLayout {
            val titleView = textView {
                id = View.generateViewId()
                // The qualified this is needed because inside the textView block, text and
                // textColor would otherwise refer to the TextView's own properties.
                text = this@BaseConfigFragmentUI.text
                textColor = this@BaseConfigFragmentUI.textColor
            }
            applyConstraintSet {
                titleView {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID margin dip(15)
                    )
                }
            }
        }
    }
}
