/*
 * Builds a tutorial screen with Anko: a view pager fills the area above a 61dp bottom bar, and a
 * skip button sits over its top right corner. The bottom bar holds four buttons, and their click
 * handlers change which ones are visible. Pressing them in turn shows a centered next button on
 * page 0, back and next side by side on page 1, and a centered start button on page 2. Each
 * handler sets visibility first and then calls setCurrentItem on the pager. Both skip and start
 * end the tutorial through the owning activity's handleStart.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.TutorialActivity
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.widget.FixedViewPager
import com.obsavik.codingcubroidv2.widget.borderButton
import com.obsavik.codingcubroidv2.widget.flatButton
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.space

class TutorialActivityUI : AnkoComponent<TutorialActivity> {

    /**
     * Resource ids given to the back button and the second-page next button, so that other
     * handlers can find those buttons by id without holding a reference to them.
     */
    val kBtnBack = R.id.btn_prev
    val kBtnNext = R.id.btn_next

    override fun createView(ui: AnkoContext<TutorialActivity>) = with(ui) {
        constraintLayout {

            // The pager gets a fixed resource id instead of a generated one. Its size comes from
            // the constraint set below, which fills the width and stops at the top of the bottom
            // bar.
            val pager = customView<FixedViewPager> {
                id = R.id.viewPager
                backgroundColor = Ui.backgroundColor
            }.lparams(matchConstraint, matchConstraint) {

            }

            // Shown on every page. Like the start button, it calls handleStart on the activity
            // that owns this UI.
            val btnSkip = borderButton(getLocale(R.string.btn_skip), Ui.buttonDarkSkyBlue) {
                onClick { ui.owner.handleStart() }
                setBorder(Ui.buttonDarkSkyBlue.backgroundColor)
            }

            // The bottom bar is 61dp high and spans the full width. Its children get generated ids
            // because the constraint set refers to them.
            val bottom = constraintLayout {
                id = View.generateViewId()
                backgroundColor = Ui.darkSkyBlueColor

                // Spacer centered horizontally. The back button is anchored 8dp to its left and
                // the second-page next button 8dp to its right, which splits the pair around the
                // middle.
                val space = space {
                    id = View.generateViewId()
                }

                // Hidden until the second-page next button is pressed on page 1. It shares the
                // centered position with the first-page next button.
                val btnStart = flatButton(getLocale(R.string.btn_start_cubroid), Ui.buttonGreen) {
                    isHidden = true
                    onClick { ui.owner.handleStart() }
                    setCornerRadius(defaultRadius)
                }

                // First page: the only visible button, moves to the second page
                val btnNext = flatButton(getLocale(R.string.btn_next), Ui.buttonWhite) {
                    onClick {
                        isHidden = true
                        // The back button and the second-page next button are declared after this
                        // one, so they are reached by id lookup at click time, once the whole
                        // layout exists, and not by variable.
                        this@with.find<View>(kBtnBack).isHidden = false
                        this@with.find<View>(kBtnNext).isHidden = false
                        pager.setCurrentItem(1, true)
                    }
                    setCornerRadius(defaultRadius)
                }

                // Returns from page 1 to page 0: it hides itself and the second-page next button,
                // then shows the first-page next button again.
                val btnBack = borderButton(getLocale(R.string.btn_back), Ui.buttonWhite) {
                    id = kBtnBack
                    isHidden = true
                    onClick {
                        isHidden = true
                        this@with.find<View>(kBtnNext).isHidden = true
                        btnNext.isHidden = false
                        pager.setCurrentItem(0, true)
                    }
                    setBorder(Ui.buttonWhite.backgroundColor)
                }

                // Moves from page 1 to page 2: it hides itself and the back button and shows the
                // start button, so page 2 offers only start.
                val btnNextSecondPage = flatButton(getLocale(R.string.btn_next), Ui.buttonWhite) {
                    id = kBtnNext
                    isHidden = true

                    onClick {
                        isHidden = true
                        btnBack.isHidden = true
                        btnStart.isHidden = false
                        pager.setCurrentItem(2, true)
                    }
                    setCornerRadius(defaultRadius)
                }


                // The centered buttons connect all four sides to the bar. The side-by-side pair
                // connects to the spacer and to the top and bottom only.
                applyConstraintSet {
                    space {
                        connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID

                        )
                    }
                    btnBack {
                        connect(
                            RIGHT to LEFT of space margin dip(8),
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                    btnNext {
                        connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                    btnNextSecondPage {
                        connect(
                            LEFT to RIGHT of space margin dip(8),
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                    btnStart {
                        connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                }
            }.lparams(matchConstraint, dip(61))

            applyConstraintSet {
                pager {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID,
                        BOTTOM to TOP of bottom
                    )
                }

                // Skip is pinned 16dp from the top and right edges, over the pager.
                btnSkip {
                    connect(
                        RIGHT to RIGHT of PARENT_ID margin dip(16),
                        TOP to TOP of PARENT_ID margin dip(16)
                    )
                }

                bottom {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }
            }
        }
    }
}
