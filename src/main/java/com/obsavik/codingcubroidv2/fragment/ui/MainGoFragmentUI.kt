package com.obsavik.codingcubroidv2.fragment.ui

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_PACKED
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import com.obsavik.codingcubroidv2.library.getDataHelper
import com.obsavik.codingcubroidv2.model.Stage
import com.obsavik.codingcubroidv2.widget.BleView
import com.obsavik.codingcubroidv2.widget.SSButton

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.space
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk27.coroutines.onClick

class MainGoFragmentUI(val action: ArrayList<Stage>):
    AnkoComponent<MainGoFragment> {

    lateinit var owner : MainGoFragment

    override fun createView(ui: AnkoContext<MainGoFragment>): ConstraintLayout = with(ui) {
        // This must be set first. The arrow touch listeners and the addBle and addTab calls below
        // all read the lateinit owner while the tree is being built, so touching it before this
        // line would throw.
        this@MainGoFragmentUI.owner = ui.owner

        val topContainer = constraintLayout {
            val controlBg = imageView {
                id = View.generateViewId()
                imageResource = R.drawable.img_control_bg
            }

            val arrowContainer = constraintLayout {
                id = View.generateViewId()

                val leftArrow = imageView {
                    id = View.generateViewId()
                    // The tag values 0 to 3 (left, right, go, back) are all the shared touch
                    // listener has to tell the four arrows apart. Keep them distinct and
                    // unchanged, or touches will be read as the wrong direction.
                    tag = 0
                    setOnTouchListener(owner)
                    imageResource = R.drawable.img_control_left
                }
                val rightArrow = imageView {
                    id = View.generateViewId()
                    tag = 1
                    setOnTouchListener(owner)
                    imageResource = R.drawable.img_control_right
                }
                val goArrow = imageView {
                    id = View.generateViewId()
                    tag = 2
                    setOnTouchListener(owner)
                    imageResource = R.drawable.img_control_go
                }
                val backArrow = imageView {
                    id = View.generateViewId()
                    tag = 3
                    setOnTouchListener(owner)
                    imageResource = R.drawable.img_control_back
                }
                val controlChar = imageView {
                    id = View.generateViewId()
                    imageResource = R.drawable.img_control_char
                }
                applyConstraintSet {
                    leftArrow {
                        connect(
                            START to START of PARENT_ID,
                            END to START of controlChar,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                    rightArrow {
                        connect(
                            START to END of controlChar,
                            END to END of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                    goArrow {
                        connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to TOP of controlChar
                        )
                    }
                    backArrow {
                        connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            TOP to BOTTOM of controlChar,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                    controlChar {
                        connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                }
            }.lparams(dip(219.5f), dip(219.5f))

            val btnSpace = space {
                id = View.generateViewId()
            }

            val bleContainer = constraintLayout {
                // A fixed resource id is used, unlike the generated ones elsewhere, so this
                // container can be looked up by R.id.bleContainer from outside this builder.
                id = R.id.bleContainer
                // The two fixed views are bound to the helper's dcMotor and dcMotor2. Their
                // constraints link them to each other, forming a horizontal chain that splits the
                // 321 by 46 dp container between them.
                val leftBleView = ankoView({ BleView(getDataHelper().dcMotor, it) }, 0) {
                    id = View.generateViewId()
                    onClick {  ui.owner.handlePairing(name) }
                }
                val rightBleView = ankoView({ BleView(getDataHelper().dcMotor2, it) }, 0) {
                    id = View.generateViewId()
                    onClick {  ui.owner.handlePairing(name) }
                }
                applyConstraintSet {
                    leftBleView {
                        connect(
                            START to START of PARENT_ID,
                            END to START of rightBleView,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                    rightBleView {
                        connect(
                            START to END of leftBleView,
                            END to END of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                }

                // Adds one extra BleView for each Stage in the action list, built from that
                // stage's cubroid value. If the list is empty, only the two motor views above are
                // created.
                action.forEach {
                    val bleView = ankoView({ context -> BleView(it.cubroid, context) }, 0) {
                        id = View.generateViewId()
                        onClick {  ui.owner.handlePairing(name) }
                    }
                    applyConstraintSet {
                        bleView {
                            connect(
                                START to START of PARENT_ID,
                                END to END of PARENT_ID,
                                TOP to TOP of PARENT_ID,
                                BOTTOM to BOTTOM of PARENT_ID
                            )
                        }
                    }
                    // Each view is registered with the owner after its own constraint set is
                    // applied, so every one of them sits centred on the whole container, stacked
                    // on top of one another. Anything that shows them side by side or one at a
                    // time has to happen in the owner.
                    owner.addBle(bleView)
                }
            }.lparams(dip(321), dip(46))

            val tabItems = listOf(
                "led",
                "master",
                "sound"
            )

            tabItems.forEach { item ->
                val button = ankoView({ SSButton("img_control_tab_$item", it) }, 0) {  id = View.generateViewId() }
                // A second tap on a selected tab deselects it and shows the arrow pad again, so
                // the pad is hidden only while a tab is selected. Tabs do not deselect each other
                // here, so with two tabs selected, closing one brings the arrows back.
                button.onClick {
                    if (button.getIsSelected()) {
                        button.setSelect(false)
                        arrowContainer.visibility = View.VISIBLE
                        owner.isTabShown(false)
                    } else {
                        button.setSelect(true)
                        arrowContainer.visibility = View.GONE
                        owner.isTabShown(true)
                    }

                    // The selection state has changed, so the button is redrawn here to match it.
                    button.invalidate()
                }
                // Every tab gets the same two constraints, END to the arrow pad's end and TOP to
                // its bottom, so all three overlap at the same spot. They are spread out only if
                // something outside this builder does it.
                applyConstraintSet {
                    button {
                        connect(
                            END to END of arrowContainer,
                            TOP to BOTTOM of arrowContainer
                        )
                    }
                }
                owner.addTab(button)
            }

            val stageList = recyclerView {
                // The id comes from the owner, so the owner can find this list again through that
                // id.
                id = owner.kRecyclerView
            }.lparams(wrapContent, wrapContent)

            val reverseButton = ankoView({ SSButton("img_stage_ble_dc_change", it) }, 0) {
                // A fixed id lets the reversed state be read back through R.id.btn_reverse. A tap
                // only toggles the selection flag.
                id = R.id.btn_reverse
                onClick {
                    setSelect(!getIsSelected())
                }
            }

            val moveButton = imageView {
                id = View.generateViewId()
                onClick {
                    owner.recyclerView.stopScroll()
                    // stopScroll comes first so that a fling still in progress cannot carry the
                    // list away from the target. Position size - 1 is the last stage. An empty
                    // moveStage gives -1.
                    owner.recyclerView.scrollToPosition(owner.moveStage.size - 1)
                }
                imageResource = R.drawable.img_btn_coding_stage_move
            }

            applyConstraintSet {
                controlBg {
                    connect(
                        START to START of PARENT_ID,
                        END to END of PARENT_ID
                    )
                }
                arrowContainer {
                    connect(
                        START to START of PARENT_ID,
                        END to END of PARENT_ID,
                        TOP to BOTTOM of bleContainer,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }
                // Both vertical edges point at the bottom of btnSpace, which centres the container
                // on that edge. The space itself has no constraints of its own.
                bleContainer {
                    connect(
                        START to END of btnSpace,
                        END to END of PARENT_ID,
                        TOP to BOTTOM of btnSpace,
                        BOTTOM to BOTTOM of btnSpace
                    )
                }
                moveButton {
                    connect(
                        START to START of reverseButton,
                        END to END of reverseButton,
                        TOP to BOTTOM of reverseButton,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                    // reverseButton and moveButton reference each other, top to bottom, which
                    // forms a vertical chain. With the packed style they sit together and are
                    // centred within the parent.
                    verticalChainStyle = CHAIN_PACKED
                }
                reverseButton {
                    connect(
                        TOP to TOP of PARENT_ID,
                        BOTTOM to TOP of moveButton
                    )
                }
                // The stage list fills the area below btnSpace and above reverseButton, across the
                // full width. This works because its lparams are wrapContent and not 0dp
                // match-constraint.
                stageList {
                    connect(
                        START to START of PARENT_ID,
                        END to END of PARENT_ID,
                        TOP to BOTTOM of btnSpace,
                        BOTTOM to TOP of reverseButton
                    )
                }
            }
        }
        topContainer
    }
}
