/*
 * Builds the LED stage screen in code with Anko, on top of the constraint layout returned by the
 * base component, which also provides the navigationBar used here. A main list takes most of the
 * width. A column of clear, send and pairing buttons sits to its left, and a save panel with its
 * own list and save button sits to its right. Each button only forwards its click to a handler on
 * the owning activity, so all behaviour lives there. This class only creates views and positions
 * them with constraints.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.LedStageActivity
import com.obsavik.codingcubroidv2.base.BaseComponent
import com.obsavik.codingcubroidv2.base.Title
import com.obsavik.codingcubroidv2.extension.setCornerRadius
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.library.Ui
import com.wang.avi.AVLoadingIndicatorView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Passes the stage title and sky-blue background to the base component, whose view this screen
 * extends instead of building its own root.
 */
class LedStageActivityUI: BaseComponent<LedStageActivity>(title = Title.STAGE,
                                        backgroundColor = Ui.skyBlueColor) {

    /**
     * The cast assumes the base component's view is a constraint layout. If it were any other
     * layout, the cast would throw at runtime before any child is added.
     */
    override fun createView(ui: AnkoContext<LedStageActivity>) = (super.createView(ui) as _ConstraintLayout).apply {

        id = kId.mainContainer

        // The id comes from the activity, so the activity can look this list up by the same id.
        // With a wrap-content width and both sides constrained, the list is centred between the
        // left edge and a point 59dp from the right edge.
        val recyclerView = recyclerView {
            id = ui.owner.kRecyclerView
        }.lparams(wrapContent, wrapContent)


        // A generated id is enough here because this view is referenced only by the constraint set
        // inside this method.
        val btnClear = imageView {
            id = View.generateViewId()
            setImageResource(R.drawable.img_stage_btn_led_make_reset)
            onClick {
                ui.owner.handleClear()
            }
        }

        val btnSend = imageView {
            id = View.generateViewId()
            setImageResource(R.drawable.img_stage_btn_led_make_send)

            onClick {
                ui.owner.handleWrite()
            }
        }


        val ble = imageView {
            id = kId.imgMatrixBle
            setImageResource(R.drawable.img_stage_ble_led_make)

            onClick {
                ui.owner.handlePairing()
            }
        }
        // AVLoadingIndicatorView is a plain view, so addView here resolves to the enclosing
        // constraint layout, and lparams then makes the spinner a 45dp square. It starts hidden
        // and takes the signature colour of dataHelper.matrix.
        val indicator = AVLoadingIndicatorView(context).apply {
            id = R.id.indicator
            setIndicator("BallScaleMultipleIndicator")
            setIndicatorColor(dataHelper.getSignatureColor(dataHelper.matrix))
            hide()
            addView(this)

        } .lparams(dip(45), dip(45))

        // Save panel: rounded background, saved items list and the save button
        val container = constraintLayout {

            id = View.generateViewId()

            // Sized by its constraints, the rounded background fills the panel minus
            // its 2dp right and top margins.
            val backgroundView = constraintLayout {
                id = View.generateViewId()
                setCornerRadius(Color.parseColor("#dfe5ec"), dip(8))

            }.lparams(matchConstraint, matchConstraint)

            val saveRecyclerView = recyclerView {
                id = kId.saveRecyclerView
            }

            // Padding is cleared so the image fills the button instead of being inset by the image
            // button's default padding.
            val btnSave = imageButton {
                setPadding(0, 0, 0, 0)
                id = View.generateViewId()
                setImageResource(R.drawable.img_stage_btn_led_make_save)

                onClick {
                    ui.owner.handleSave()
                }
            }

            // The save list hangs from the panel's top, 5.5dp in from its left. The save button is
            // centred on the rounded background, 8.5dp below the list and 5.5dp above the panel's
            // bottom.
            applyConstraintSet {
                backgroundView {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID margin dip(2),
                        TOP to TOP of PARENT_ID margin dip(2),
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }
                saveRecyclerView {
                    connect(
                        LEFT to LEFT of PARENT_ID margin dip(5.5f),
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID
                    )
                }
                btnSave {
                    connect(
                        LEFT to LEFT of backgroundView,
                        RIGHT to RIGHT of backgroundView,
                        TOP to BOTTOM of saveRecyclerView margin dip(8.5f),
                        BOTTOM to BOTTOM of PARENT_ID margin dip(5.5f)
                    )
                }
            }

        }

        applyConstraintSet {
            recyclerView {
                connect(
                    LEFT to LEFT of PARENT_ID,
                    RIGHT to RIGHT of PARENT_ID margin dip(59),
                    TOP to BOTTOM of navigationBar,
                    BOTTOM to BOTTOM of PARENT_ID
                )
            }
            // The clear button's right edge sits 24dp left of the main list's left edge, and its
            // bottom sits 4.5dp above the list's bottom. Send and pairing stack upwards from it in
            // 25dp steps, each centred on the one below.
            btnClear {
                connect(
                    RIGHT to LEFT of recyclerView margin dip(24),
                    BOTTOM to BOTTOM of recyclerView margin dip(4.5f)
                )
            }
            btnSend {
                connect(
                    LEFT to LEFT of btnClear,
                    RIGHT to RIGHT of btnClear,
                    BOTTOM to TOP of btnClear margin dip(25)
                )
            }
            ble {
                connect(
                    LEFT to LEFT of btnSend,
                    RIGHT to RIGHT of btnSend,
                    BOTTOM to TOP of btnSend margin dip(25)
                )
            }
            // Constrained to all four sides of the pairing button, the spinner is centred over it
            // and covers it while shown.
            indicator {
                connect(
                    LEFT to LEFT of ble,
                    RIGHT to RIGHT of ble,
                    TOP to TOP of ble,
                    BOTTOM to BOTTOM of ble
                )
            }
            // The panel starts 11dp right of the main list and spans from below the navigation bar
            // to 2dp above the bottom. It has no right constraint, so its width comes from its own
            // layout params.
            container {
                connect(
                    LEFT to RIGHT of recyclerView margin dip(11),
                    TOP to BOTTOM of navigationBar,
                    BOTTOM to BOTTOM of PARENT_ID margin dip(2)
                )
            }
        }
    }
}
