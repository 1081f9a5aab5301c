/*
 * Builds the stage screen in code. A light strip along the bottom holds a horizontal toolbox, a
 * workspace list fills the space between the navigation bar and that strip, and a play button sits
 * to the right of the workspace. The toolbox is filled one stage at a time: a connect view, then
 * an action list placed to its right. Each new view is positioned by scanning the toolbox's
 * existing children for the last connect view or list, so the order of calls sets the
 * left-to-right layout.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.StageActivity
import com.obsavik.codingcubroidv2.base.BaseComponent
import com.obsavik.codingcubroidv2.base.Title
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.model.Stage
import com.obsavik.codingcubroidv2.widget.BleView
import com.obsavik.codingcubroidv2.widget.PlayButton
import com.obsavik.codingcubroidv2.widget.SSButton
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class StageActivityUI(val stage: List<Stage>) : BaseComponent<StageActivity>(Title.STAGE, Ui.skyBlueColor) {

    override fun createView(ui: AnkoContext<StageActivity>): _ConstraintLayout {
        // The cast assumes the base component's view is a _ConstraintLayout and throws otherwise;
        // clipChildren is off so children may draw past their bounds.
        return (super.createView(ui) as _ConstraintLayout).apply {
            id = kId.mainContainer
            clipChildren = false
            prepareToolBox(this, ui.owner)
        }
    }

    fun prepareToolBox(container: _ConstraintLayout, owner: StageActivity) {
        container.apply {
            // A matchConstraint width with both sides connected stretches the strip across the
            // parent; it is a fixed 126dp tall at the bottom.
            val bg = view {
                id = View.generateViewId()
                setBackgroundColor(Color.parseColor("#e4eff5"))
            }.lparams(width = matchConstraint, height = dip(126))

            val tb = constraintLayout {
                id = R.id.toolbox
                // For stages [A, B] the toolbox becomes connect A, list A, connect B, list B, each
                // chained to the previous child.
                stage.forEach {
                    prepareBle(this, it, owner)
                    prepareAction(this, it)
                }
            }.lparams(width = wrapContent, height = wrapContent)

            val ws = recyclerView {
                id = R.id.workSpace
            }.lparams(width = wrapContent, height = wrapContent)

            val runBtn = customView<PlayButton> {}

            // The workspace keeps a 125dp right margin so the play button fits there, 14dp to its
            // right and centred vertically on it.
            applyConstraintSet {
                bg {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }

                tb {
                    connect(
                        LEFT to LEFT of bg margin dip(2),
                        RIGHT to RIGHT of bg,
                        TOP to TOP of bg,
                        BOTTOM to BOTTOM of bg
                    )
                }

                ws {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID margin dip(125),
                        TOP to BOTTOM of navigationBar,
                        BOTTOM to TOP of bg
                    )
                }

                runBtn {
                    connect(
                        LEFT to RIGHT of ws margin dip(14),
                        TOP to TOP of ws,
                        BOTTOM to BOTTOM of ws
                    )
                }
            }
        }
    }

    /**
     * Adds one connect view for the stage and, for the second DC motor, a second view and a toggle
     * button beside it.
     */
    fun prepareBle(toolBox: _ConstraintLayout, stage: Stage, owner: StageActivity) {
        // Only sets the flag to true, so one sensor stage in the list is enough to turn it on.
        if (dataHelper.isSensor(stage.cubroid)) owner.useSensor = true

        // The second DC motor is shown as a regular DC motor, followed by its own view
        val cubroid = if (stage.cubroid == dataHelper.dcMotor2) {
            dataHelper.dcMotor
        } else {
            stage.cubroid
        }

        toolBox.apply {
            val connectView = ankoView({ BleView(cubroid, it) }, theme = 0) {
                // The click handler uses the mapped cubroid, so the first view of a
                // second-DC-motor stage connects the regular DC motor.
                onClick { owner.handleManualConnect(cubroid) }
            }
            applyConstraintSet {
                connectView {
                    connect(
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID margin dip(1)
                    )

                    // Runs after the new view is added, but a connect view is not a RecyclerView,
                    // so this finds the previous stage's action list; for the first stage there is
                    // none and the view goes to the left edge.
                    val pv = getLastAction(toolBox)
                    if (pv != null) {
                        connect(LEFT to RIGHT of pv margin dip(18))
                    } else {
                        connect(LEFT to LEFT of PARENT_ID)
                    }
                }
            }
        }

        if (stage.cubroid == dataHelper.dcMotor2) {
            prepareSecondDcMotor(toolBox, owner)
        }
    }

    fun prepareSecondDcMotor(toolBox: _ConstraintLayout, owner: StageActivity) {
        // Called right after prepareBle added the regular DC motor view, so this returns that
        // view; with no connect view nothing is added.
        val ble1v = getLastBle(toolBox)

        if (ble1v != null) {
            toolBox.apply {
                val ble2v = ankoView({ BleView(dataHelper.dcMotor2, it) }, theme = 0) {
                    onClick { owner.handleManualConnect(dataHelper.dcMotor2) }
                }
                val reverse = ankoView({ SSButton("img_stage_ble_dc_change", it) }, theme = 0) {
                    id = R.id.btn_reverse
                    // Each tap flips the selected state, which is kept on the view under the fixed
                    // R.id.btn_reverse id.
                    onClick { isSelected = !isSelected }
                }

                applyConstraintSet {
                    ble2v {
                        connect(
                            LEFT to RIGHT of ble1v margin dip(9),
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }

                    // Placed above the new view, spanning both DC motor views
                    reverse {
                        connect(
                            LEFT to LEFT of ble1v,
                            RIGHT to RIGHT of ble2v,
                            BOTTOM to TOP of ble2v margin dip(3)
                        )
                    }
                }
            }
        }
    }

    /**
     * Must follow prepareBle for the same stage, since the list is placed 9dp right of whichever
     * connect view was added last; for a second-DC-motor stage that is the second motor's view.
     */
    fun prepareAction(toolBox: _ConstraintLayout, stage: Stage) {
        val bleView = getLastBle(toolBox)

        // With no connect view in the toolbox, no list is added for this stage.
        if (bleView != null) {
            toolBox.apply {
                val actionList = recyclerView {
                    id = View.generateViewId()
                }.lparams(width = wrapContent, height = wrapContent)

                applyConstraintSet {
                    actionList {
                        connect(
                            LEFT to RIGHT of bleView margin dip(9),
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                }
            }
        }
    }

    /**
     * Scans children from last to first and returns the first connect view found, or null when
     * there is none or the toolbox is empty. With children [connect A, list A, connect B] it
     * returns connect B.
     */
    fun getLastBle(toolBox: _ConstraintLayout): BleView? {
        for (i in (toolBox.childCount - 1) downTo 0) {
            val v = toolBox.getChildAt(i)
            if (v is BleView) {
                return v
            }
        }
        return null
    }

    /**
     * Same backward scan, matching any RecyclerView; with children [connect A, list A, connect B]
     * it returns list A.
     */
    fun getLastAction(toolBox: _ConstraintLayout): RecyclerView? {
        for (i in (toolBox.childCount - 1) downTo 0) {
            val v = toolBox.getChildAt(i)
            if (v is RecyclerView) {
                return v
            }
        }
        return null
    }
}
