/*
 * Builds the main control screen for MainGoFragment with Anko: a root ConstraintLayout holding a
 * background image, a 219.5 dp arrow pad, a 321 by 46 dp row of BleView items, three tab buttons,
 * a RecyclerView, a reverse button and a move button. createView stores the fragment as owner
 * first, because the arrow touch listeners and the addBle and addTab registrations all read it.
 * Each group of views is created before the constraint-set object that positions it, and the root
 * constraints come last, once every top-level view exists.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import com.obsavik.codingcubroidv2.library.dataHelper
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
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * action supplies one extra BleView per Stage, bound to that stage's cubroid; an empty list leaves
 * only the two fixed views.
 */
class MainGoFragmentUI(val action: ArrayList<Stage>):
    AnkoComponent<MainGoFragment> {

    /**
     * Assigned only at the start of createView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var owner : MainGoFragment

    override fun createView(ui: AnkoContext<MainGoFragment>): ConstraintLayout = with(ui) {
        // Must run before the children are built, since the setOnTouchListener, addBle and addTab
        // calls below use owner.
        this@MainGoFragmentUI.owner = ui.owner

        constraintLayout {
            val controlBg = imageView {
                // Generated ids are needed because the constraint sets refer to views by id.
                id = View.generateViewId()
                imageResource = R.drawable.img_control_bg
            }

            val arrowContainer = constraintLayout {
                id = View.generateViewId()

                val leftArrow = imageView {
                    id = View.generateViewId()
                    // All four arrows share the owner as touch listener, so the tags 0 to 3 are
                    // what tell them apart.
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
                // Applied after all five children are added, since the set needs their ids.
                applyConstraintSet(ArrowContainerLambda(leftArrow, rightArrow, goArrow, backArrow, controlChar))
            }.lparams(dip(219.5f), dip(219.5f))

            val btnSpace = space {
                id = View.generateViewId()
            }

            val bleContainer = constraintLayout {
                // A fixed resource id rather than a generated one, so this container can be found
                // by R.id.bleContainer.
                id = R.id.bleContainer
                // The two fixed views are bound to the helper's dcMotor and dcMotor2, side by side
                // at the top left of the 321 by 46 dp container.
                val leftBleView = ankoView({ BleView(dataHelper.dcMotor, it) }, 0) {
                    id = View.generateViewId()
                    // Passes this view's name to the owner's pairing handler.
                    onClick {  ui.owner.handlePairing(name) }
                }
                val rightBleView = ankoView({ BleView(dataHelper.dcMotor2, it) }, 0) {
                    id = View.generateViewId()
                    onClick {  ui.owner.handlePairing(name) }
                }
                applyConstraintSet(BleContainerLambda(this, leftBleView, rightBleView))

                // With three stages, the container ends up holding five BleViews: the two fixed
                // ones plus three stacked ones.
                action.forEach {
                    val bleView = ankoView({ context -> BleView(it.cubroid, context) }, 0) {
                        id = View.generateViewId()
                        onClick {  ui.owner.handlePairing(name) }
                    }
                    applyConstraintSet(BleItemLambda(bleView))
                    // Each view sits at the top right, on top of one another; the owner's
                    // handleTab shows the one of the selected tab.
                    owner.addBle(bleView)
                }
            }.lparams(dip(321), dip(46))

            // Each name picks the button's images, for example "led" gives "img_control_tab_led".
            val tabItems = listOf(
                "led",
                "master",
                "sound"
            )

            tabItems.forEach { item ->
                val button = ankoView({ SSButton("img_control_tab_$item", it) }, 0) {  id = View.generateViewId() }
                // A tap lets the owner select this tab and show its block and actions.
                button.onClick { TabClickHandler(button, this@constraintLayout, arrowContainer, ui, this@MainGoFragmentUI).onClick() }
                // Each tab sits right of the last one added, so the tabs form a row beside the
                // arrow pad.
                applyConstraintSet(TabConstraints(button, this@constraintLayout, arrowContainer, ui, this@MainGoFragmentUI))
                // Tabs are registered in list order: led, master, sound.
                owner.addTab(button)
            }

            val stageList = recyclerView {
                // The id comes from the owner's kRecyclerView so the fragment can use the same
                // value for this list.
                id = owner.kRecyclerView
            }.lparams(wrapContent, wrapContent)

            val reverseButton = ankoView({ SSButton("img_stage_ble_dc_change", it) }, 0) {
                // A fixed resource id, so this button can be found by R.id.btn_reverse.
                id = R.id.btn_reverse
                onClick { reverseButtonClick(this@ankoView, this@ankoView) }
            }

            val moveButton = imageView {
                id = View.generateViewId()
                // Hands the context and this component to the handler, which can reach owner
                // through it.
                onClick { ShowFirstPageHandler(ui, this@MainGoFragmentUI).onClick() }
                imageResource = R.drawable.img_btn_coding_stage_move
            }

            // Positions every top-level view, so it must come after all of them are created.
            applyConstraintSet(MainGoConstraintsLambda(this, controlBg, arrowContainer, btnSpace, bleContainer, stageList, reverseButton, moveButton, ui, this@MainGoFragmentUI))
        }
    }
}
