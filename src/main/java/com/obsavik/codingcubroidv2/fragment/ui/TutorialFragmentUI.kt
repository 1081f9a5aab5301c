/*
 * Builds a screen with a fixed 433 by 234 dp panel centred in a constraint layout, plus a page
 * label placed just under it. Inside the panel, one image sits at the top centre and a second at
 * the bottom left, with text laid beside that second image. The color passed in tints both text
 * views and decides whether the page label is shown.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.fragment.TutorialFragment
import com.obsavik.codingcubroidv2.library.Ui
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout

class TutorialFragmentUI(val color : Int) : AnkoComponent<TutorialFragment>

{
    override fun createView(ui: AnkoContext<TutorialFragment>) = ui.constraintLayout {
        val main = constraintLayout {
            // The constraint set below targets views by id, so this panel needs an id even though
            // it has no resource id.
            id = View.generateViewId()
            val imageView = imageView {
                id = R.id.tutorial_image
            }
            val symbolView = imageView {
                id = R.id.tutorial_characters
            }
            val textView = textView {
                id = R.id.tutorial_textview
                gravity = Gravity.CENTER_VERTICAL
                textColor = color
            }.lparams(0, 0)

            applyConstraintSet {
                imageView {
                    connect(LEFT to LEFT of PARENT_ID, RIGHT to RIGHT of PARENT_ID, TOP to TOP of PARENT_ID)
                }
                symbolView {
                    connect(LEFT to LEFT of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID)
                }
                textView {
                    // The 104 dp left margin moves the text to the right of the bottom image, and
                    // its top and bottom follow that image so the text spans its height.
                    connect(LEFT to LEFT of PARENT_ID margin dip(104), RIGHT to RIGHT of PARENT_ID, TOP to TOP of symbolView, BOTTOM to BOTTOM of symbolView)
                }
            }
        }.lparams(dip(433), dip(234))
        val page = textView {
            id = R.id.tutorial_page
            textColor = color
            // The label's isHidden flag is set for every color except Ui.darkSkyBlueColor.
            isHidden = color != Ui.darkSkyBlueColor
        }
        applyConstraintSet {
            main {
                // Tying all four sides to the parent centres the fixed-size panel both ways.
                connect(LEFT to LEFT of PARENT_ID, RIGHT to RIGHT of PARENT_ID, TOP to TOP of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID)
            }
            page {
                connect(LEFT to LEFT of PARENT_ID, RIGHT to RIGHT of PARENT_ID, TOP to BOTTOM of main)
            }
        }
    }
}
