/*
 * Builds the settings screen with Anko: a fixed-height pager of config pages, a row of tab buttons
 * sitting on top of it, and save and reset buttons below it. createView first calls prepareData to
 * fill the parallel buttons and titles lists, then creates one tab per entry. Each tab is appended
 * to the caller-supplied tabList and chained to the previous entry. Save and reset only forward
 * clicks to the owning ConfigActivity.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ConfigActivity
import com.obsavik.codingcubroidv2.adapter.ConfigAdapter
import com.obsavik.codingcubroidv2.base.BaseComponent
import com.obsavik.codingcubroidv2.base.Title
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.model.ButtonColor
import com.obsavik.codingcubroidv2.widget.FixedViewPager
import com.obsavik.codingcubroidv2.widget.SSFlatButton
import com.obsavik.codingcubroidv2.widget.flatButton

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * tabList comes from the caller and is filled here, so the caller sees every tab this layout
 * creates.
 */
class ConfigActivityUI(val basicColor: Int, val tabList: ArrayList<SSFlatButton>): BaseComponent<ConfigActivity>(Title.CONFIG, basicColor) {

    companion object {
        /**
         * Held in the companion, so the id is generated once and every instance of this class
         * gives its pager the same id.
         */
        val kViewPager = View.generateViewId()
    }

    /**
     * buttons and titles are read by the same index; both are only set in prepareData, so reading
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var buttons: ArrayList<ButtonColor>
    lateinit var titles: List<Int>

    override fun createView(ui: AnkoContext<ConfigActivity>): _ConstraintLayout {
        // Must run before the tab loop below, which indexes buttons and titles.
        prepareData()

        // The result of the base createView is cast to _ConstraintLayout; navigationBar, used for
        // the pager's top constraint, comes from the base.
        return (super.createView(ui) as _ConstraintLayout).apply {
            val pager = customView<FixedViewPager> {
                id = kViewPager
                adapter = ConfigAdapter(ui.owner.supportFragmentManager, basicColor)
            }.lparams(matchParent, context.dip(156))

            val tabContainer = constraintLayout {
                id = View.generateViewId()
                // titles[i] assumes titles is at least as long as buttons; prepareData gives both
                // four entries.
                for ((i, color) in buttons.withIndex()) {
                    // Tab buttons use the top-rounded shape style
                    val tab = ankoView({ SSFlatButton(getLocale(titles[i]), color, ContextThemeWrapper(it, R.style.TopShapeButton)) }, 0) {
                        colors = color
                        isSelected = false
                        typeface = Ui.typefaceRegular
                        textSize = Ui.textFontSize
                        setPadding(context.dip(8), context.dip(8), context.dip(8), context.dip(8))
                    }

                    applyConstraintSet {
                        tab {
                            connect(BOTTOM to BOTTOM of PARENT_ID)
                            // Place each tab to the right of the previous one
                            val last = tabList.lastOrNull()
                            if (last != null) {
                                connect(LEFT to RIGHT of last margin context.dip(6))
                            } else {
                                connect(LEFT to LEFT of PARENT_ID)
                            }
                        }
                    }
                    tabList.add(tab)
                }
            }

            val activity = ui.owner

            // Only a basicColor equal to Ui.skyBlueColor gets sky-blue save colors; any other
            // value gets violet.
            val save = flatButton(getLocale(R.string.btn_save), colors = if (basicColor == Ui.skyBlueColor) Ui.buttonSkyBlue else Ui.buttonViolet) {
                onClick { activity.handleSave() }
                cornerRadius = defaultRadius
            }

            val reset = flatButton(getLocale(R.string.btn_reset), colors = Ui.buttonGray) {
                onClick { activity.handleReset() }
                cornerRadius = defaultRadius
            }

            applyConstraintSet {
                // The pager hangs below navigationBar and ends 14dp above the parent bottom; the
                // tab row sits on the pager's top edge and save under its bottom edge.
                pager {
                    connect (
                        TOP to BOTTOM of navigationBar,
                        BOTTOM to BOTTOM of PARENT_ID margin context.dip(14)
                    )
                }

                tabContainer {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        BOTTOM to TOP of pager
                    )
                }

                save {
                    connect(
                       LEFT to LEFT of PARENT_ID,
                       RIGHT to RIGHT of PARENT_ID,
                       TOP to BOTTOM of pager
                    )
                }

                reset {
                    connect(
                        RIGHT to LEFT of save margin context.dip(121),
                        TOP to TOP of save
                    )
                }
            }

        }
    }

    /**
     * Recreates both lists on each call, so repeated calls replace rather than append entries.
     */
    fun prepareData() {
        // Every tab gets the same inactive and valid colors; only the enabled and disabled icons
        // differ per tab.
        val inactiveColor = Color.parseColor("#f0f0f0")
        val validColor = Color.parseColor("#c8c8c8")

        buttons = ArrayList()
        titles = listOf(R.string.tab_delay, R.string.tab_runtime, R.string.tab_angle, R.string.tab_light)
        buttons.add(ButtonColor(Ui.backgroundColor, basicColor, inactiveColor, validColor, R.drawable.img_setting_tab_icon1_delay, R.drawable.img_setting_tab_icon1_delay_disabled))
        buttons.add(ButtonColor(Ui.backgroundColor, basicColor, inactiveColor, validColor, R.drawable.img_setting_tab_icon2_runtime, R.drawable.img_setting_tab_icon2_runtime_disabled))
        buttons.add(ButtonColor(Ui.backgroundColor, basicColor, inactiveColor, validColor, R.drawable.img_setting_tab_icon3_angle, R.drawable.img_setting_tab_icon3_angle_disabled))
        buttons.add(ButtonColor(Ui.backgroundColor, basicColor, inactiveColor, validColor, R.drawable.img_setting_tab_icon4_light, R.drawable.img_setting_tab_icon4_light_disabled))
    }
}
