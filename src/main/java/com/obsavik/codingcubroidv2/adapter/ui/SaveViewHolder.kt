/*
 * Builds a ConstraintLayout with a base LED image and a delete button over its top-right corner.
 * The button is not pinned to the image directly. Instead, its bottom-left corner is tied to an
 * invisible Space placed 12.5dp inside the image's top-right corner.
 */
package com.obsavik.codingcubroidv2.adapter.ui

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.library.kId
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.space

class SaveViewHolder : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): ConstraintLayout {
        return with(ui) {
            constraintLayout {
                // These fixed ids let code holding the returned view find the container, image and
                // button with findViewById.
                id = kId.mainContainer
                val ledView = imageView(R.drawable.img_stage_led_make_base) {
                    id = kId.imageView
                }
                val btnDelete = imageView(R.drawable.img_stage_btn_led_make_del) {
                    id = kId.button
                }
                val deleteAnchor = space {
                    // The Space needs an id so the constraint set can refer to it, and it is only
                    // used inside this layout.
                    id = View.generateViewId()
                }
                applyConstraintSet {
                    // The LED image sits in the parent's bottom-left corner.
                    ledView {
                        connect(
                                LEFT to LEFT of ConstraintSet.PARENT_ID,
                                BOTTOM to BOTTOM of ConstraintSet.PARENT_ID
                        )
                    }
                    deleteAnchor {
                        // The anchor point is 12.5dp in from the image's right edge and 12.5dp
                        // down from its top edge.
                        connect(
                                RIGHT to RIGHT of ledView margin dip(12.5f),
                                TOP to TOP of ledView margin dip(12.5f)
                        )
                    }
                    btnDelete {
                        // Aligning the button's left and bottom edges to the anchor makes it grow
                        // up and to the right, so it straddles the image's corner.
                        connect(
                                LEFT to LEFT of deleteAnchor,
                                BOTTOM to BOTTOM of deleteAnchor
                        )
                    }
                }
            }
        }
    }
}
