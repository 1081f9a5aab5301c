/*
 * Builds a constraint layout with a picture above a label at the bottom of the parent, a small
 * icon near the picture's top-right corner, and a 60dp loading spinner centred over the picture.
 * Most views get fixed ids from kId so callers can look them up. The spacer gets a generated id
 * because it only serves as an anchor. The constraints are applied last because they refer to
 * views declared after the one being constrained.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID

import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.kId
import com.wang.avi.AVLoadingIndicatorView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout

class ConnectedFragmentUI : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): ConstraintLayout {

        return ui.constraintLayout {
            val textView = textView {
                id = kId.textView
                textSize = Ui.nameFontSize
            }

            val imageView = imageView() {
                id = kId.imageView
            }

            // An invisible anchor point that lets the update icon be placed at a fixed offset
            // inside the picture's corner.
            val space = space {
                id = View.generateViewId()
            }

            val updateIcon = imageView() {
                id = kId.updateIcon
            }

            val indicator = customView<AVLoadingIndicatorView> {
                id = kId.indicator
                // The spinner style is picked by class name as a string.
                setIndicator("BallScaleMultipleIndicator")
            }.lparams(dip(60), dip(60))

            // The picture's bottom and the label's sides are tied to each other. The label is
            // pinned to the parent's bottom, and the picture stacks 5dp above it, horizontally
            // centred in the parent.
            applyConstraintSet {
                imageView {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        BOTTOM to TOP of textView margin dip(5)
                    )
                }

                textView {
                    connect(
                        LEFT to LEFT of imageView,
                        RIGHT to RIGHT of imageView,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }

                // Puts the anchor 17.5dp in from the picture's right edge and 17.5dp down from its
                // top.
                space {
                    connect(
                        RIGHT to RIGHT of imageView margin dip(17.5f),
                        TOP to TOP of imageView margin dip(17.5f)
                    )
                }

                // The icon's left and bottom edges line up with the anchor. The icon therefore
                // grows up and to the right from that point and overlaps the picture's corner.
                updateIcon {
                    connect(
                        LEFT to LEFT of space,
                        BOTTOM to BOTTOM of space
                    )
                }

                // Tying all four sides to the picture centres the spinner on it.
                indicator {
                    connect(
                        LEFT to LEFT of imageView,
                        RIGHT to RIGHT of imageView,
                        TOP to TOP of imageView,
                        BOTTOM to BOTTOM of imageView
                    )
                }
            }
        }
    }
}
