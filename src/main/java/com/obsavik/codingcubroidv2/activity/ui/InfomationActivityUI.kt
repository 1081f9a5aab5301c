/*
 * Builds the information screen as Anko views on top of the base component's layout: a tutorial
 * pager with dot tabs, and a hidden scrolling list of block introductions, both placed below the
 * navigation bar. createView must build the base layout first, since both panels and the toggle
 * button attach to its navigationBar. A button added to the navigation bar switches between the
 * two panels through their fixed ids, showing one and hiding the other, and swaps the bar's title
 * and its own label to match. basicColor colors the selected tab dot and is passed to the tutorial
 * adapter and each block introduction view.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.google.android.material.tabs.TabLayout
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.InfomationActivity
import com.obsavik.codingcubroidv2.adapter.TutorialAdapter
import com.obsavik.codingcubroidv2.base.BaseComponent
import com.obsavik.codingcubroidv2.base.Title
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.extension.locale
import com.obsavik.codingcubroidv2.extension.setCornerRadius
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.model.Introduction
import com.obsavik.codingcubroidv2.widget.BlockIntroductionView
import com.obsavik.codingcubroidv2.widget.SSFlatButton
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
import org.jetbrains.anko.find
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.space
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * basicColor is kept as a property as well as being passed to the base component, because the tab
 * listener, the tutorial adapter and each BlockIntroductionView read it after construction.
 */
class InfomationActivityUI(val basicColor: Int) : BaseComponent<InfomationActivity>(Title.INFOMATION, basicColor) {

    override fun createView(ui: AnkoContext<InfomationActivity>): _ConstraintLayout {
        // The base layout is cast to _ConstraintLayout so constraint sets can be applied to it;
        // navigationBar is expected to be set up by this call, since the next three steps attach
        // to it.
        val layout = super.createView(ui) as _ConstraintLayout
        // The button's click handler looks up both panels by id only when clicked, so it can be
        // wired before they exist, as long as both are added in this same pass.
        prepareButton(ui.owner)
        prepareInfomation(layout, ui.owner)
        prepareBlockIntroduction(layout)
        return layout
    }

    fun prepareInfomation(container: _ConstraintLayout, activity: InfomationActivity) {
        container.apply {
            // This panel is shown by default; its id is what the navigation button hides and
            // shows.
            val containerConnect = constraintLayout {
                id = R.id.infomation_connect
                val viewPager = viewPager {
                    id = R.id.viewPager
                    // Pages come from the adapter through the activity's fragment manager, and the
                    // tabs created below follow the adapter's page count.
                    this.adapter = TutorialAdapter(activity.supportFragmentManager, basicColor)
                }.lparams(matchConstraint, matchConstraint)
                val tabLayout = customView<TabLayout> {
                    id = View.generateViewId()
                    setBackgroundColor(Color.TRANSPARENT)
                    // The built-in indicator is hidden because selection is shown by recoloring
                    // each tab's dot instead.
                    setSelectedTabIndicatorColor(Color.TRANSPARENT)
                    // Tabs are created here from the pager, before the listener and the dot views
                    // are attached.
                    setupWithViewPager(viewPager)
                    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabReselected(tab: TabLayout.Tab?) { }
                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                            // A deselected dot returns to the fixed light color with a 4dp corner
                            // radius; a tab that has no custom view yet is skipped by the safe
                            // calls.
                            tab?.customView?.setCornerRadius(Color.parseColor("#b5e9f9"), dip(4))
                        }
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            tab?.customView?.setCornerRadius(basicColor, dip(4))
                        }
                    })
                    // Each tab gets a small dot view; going backwards leaves the first tab selected
                    for (i in 3 downTo 0) {
                        // Indices beyond the adapter's page count return null and are skipped.
                        // Traced with four tabs: selecting 3 colors it, selecting 2 turns 3 light
                        // and 2 basic, and so on until tab 0 ends selected with tabs 1 to 3 light,
                        // so every dot is colored through the listener.
                        getTabAt(i)?.let { tab ->
                            getTabAt(i)?.customView = AnkoContext.create(context, this@InfomationActivityUI).view().also {
                                it.layoutParams = ConstraintLayout.LayoutParams(dip(8), dip(8))
                            }
                            // Because the tabs are set up with the pager, selecting a tab also
                            // moves the pager to that page, so the pager ends on page 0.
                            tab.select()
                        }
                    }
                }.lparams(matchConstraint, wrapContent)
                // The pager fills the whole panel and the tab row is pinned to the bottom edge, so
                // the dots sit over the lower part of the pager.
                applyConstraintSet {
                    viewPager {
                        connect(
                                LEFT to LEFT of PARENT_ID,
                                RIGHT to RIGHT of PARENT_ID,
                                TOP to TOP of PARENT_ID,
                                BOTTOM to BOTTOM of PARENT_ID)
                    }
                    tabLayout {
                        connect(
                                LEFT to LEFT of PARENT_ID,
                                RIGHT to RIGHT of PARENT_ID,
                                BOTTOM to BOTTOM of PARENT_ID)
                    }
                }
            }.lparams(matchConstraint, matchConstraint)
            // The panel spans from just under the navigation bar to the bottom of the screen.
            applyConstraintSet {
                containerConnect {
                    connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to BOTTOM of navigationBar,
                            BOTTOM to BOTTOM of PARENT_ID)
                }
            }
        }
    }

    fun prepareBlockIntroduction(container: _ConstraintLayout) {
        // Six entries in display order. The fourth and fifth arguments are optional, and the DC
        // motor entry passes null as the fourth so that it can supply only the fifth.
        val blocks = arrayListOf<Introduction>(
                Introduction(
                        R.drawable.img_cubroid_master,
                        R.string.guide_block_master_title.locale,
                        R.string.guide_block_master_body.locale),
                Introduction(
                        R.drawable.img_cubroid_matrix,
                        R.string.guide_block_led_title.locale,
                        R.string.guide_block_led_body.locale,
                        R.string.guide_block_led_bubble.locale),
                Introduction(
                        R.drawable.img_cubroid_proximity,
                        R.string.guide_block_proximity_title.locale,
                        R.string.guide_block_proximity_body.locale,
                        R.string.guide_block_proximity_bubble.locale),
                Introduction(
                        R.drawable.img_cubroid_dcmotor,
                        R.string.guide_block_dcmotor_title.locale,
                        R.string.guide_block_dcmotor_body.locale,
                        null,
                        R.string.guide_block_dcmotor_warning.locale),
                Introduction(
                        R.drawable.img_cubroid_sound,
                        R.string.guide_block_sound_title.locale,
                        R.string.guide_block_sound_body.locale),
                Introduction(
                        R.drawable.img_cubroid_touch,
                        R.string.guide_block_light_title.locale,
                        R.string.guide_block_light_body.locale,
                        R.string.guide_block_light_bubble.locale)
        )
        // Collects each added block view, so the next one can be chained below the previous one
        // and the trailing space can find the last.
        val views = arrayListOf<ConstraintLayout>()
        container.apply {
            val containerCubroid = constraintLayout {
                id = R.id.infomation_cubroid
                // The panel starts hidden; the navigation button reveals it and hides the tutorial
                // panel.
                isHidden = true
                val scrollView = scrollView {
                    id = View.generateViewId()
                    constraintLayout {
                        id = View.generateViewId()
                        // Each entry becomes a BlockIntroductionView created with no extra theme,
                        // stretched between a 32dp left margin and a 64dp right margin.
                        blocks.forEach { introduction ->
                            val viewGroup = ankoView({ ctx -> BlockIntroductionView(introduction, basicColor, ctx) }, 0) {
                            }.lparams(matchConstraint, wrapContent)
                            applyConstraintSet {
                                viewGroup {
                                    connect(
                                            LEFT to LEFT of PARENT_ID margin dip(32),
                                            RIGHT to RIGHT of PARENT_ID margin dip(64))
                                    // Stack below the previous block, or at the top for the first one
                                    val last = views.lastOrNull()
                                    // Example: the first block has no predecessor, so it sits 32dp
                                    // below the top; the second then sits 40dp below the first,
                                    // and so on.
                                    if (last != null) {
                                        connect(TOP to BOTTOM of last margin dip(40))
                                    } else {
                                        connect(TOP to TOP of PARENT_ID margin dip(32))
                                    }
                                }
                            }
                            // The view is added only after its constraints are set, so lastOrNull
                            // above refers to the previous block and not to this one.
                            views.add(viewGroup)
                        }
                        // An empty space placed 32dp below the last block leaves a gap at the
                        // bottom of the scrolled content.
                        val space = space {
                            id = View.generateViewId()
                        }
                        applyConstraintSet {
                            views.lastOrNull()?.let { last ->
                                space {
                                    connect(TOP to BOTTOM of last margin dip(32))
                                }
                            }
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchConstraint, matchConstraint)
                // The scroll view fills its panel, so the stacked blocks scroll within the area
                // below the navigation bar.
                applyConstraintSet {
                    scrollView {
                        connect(
                                LEFT to LEFT of PARENT_ID,
                                RIGHT to RIGHT of PARENT_ID,
                                TOP to TOP of PARENT_ID,
                                BOTTOM to BOTTOM of PARENT_ID)
                    }
                }
            }.lparams(matchConstraint, matchConstraint)
            // Placed exactly like the tutorial panel, so the two panels occupy the same area and
            // only their visibility decides which one is seen.
            applyConstraintSet {
                containerCubroid {
                    connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to BOTTOM of navigationBar,
                            BOTTOM to BOTTOM of PARENT_ID)
                }
            }
        }
    }

    fun prepareButton(owner: InfomationActivity) {
        navigationBar.apply {
            val title = R.string.title_block_introduction.locale
            val buttonWhite = Ui.buttonWhite
            // The button starts unselected with the block introduction label, styled as a Material
            // outlined button through the wrapped context.
            val button = ankoView({ ctx ->
                SSFlatButton(title, buttonWhite,
                        ContextThemeWrapper(ctx, R.style.Widget_MaterialComponents_Button_OutlinedButton))
            }, 0) {
                typeface = Ui.typefaceRegular
                onClick {
                    sound.toggle()
                    // isSelected records which panel is visible: false means the tutorial, true
                    // means the block list.
                    isSelected = !isSelected
                    // The button label names the panel that a click would switch to, while the bar
                    // title names the panel now shown. First click: isSelected becomes true, the
                    // label reads the information title, the bar reads the block introduction
                    // title and the block list appears; a second click reverses all three.
                    text = (if (isSelected) R.string.title_infomation else R.string.title_block_introduction).locale
                    (this@apply.findViewById<View>(kTitle) as? TextView)?.text = (
                            if (isSelected) R.string.title_block_introduction else R.string.title_infomation).locale
                    // Both ids must already be in the activity's view tree; prepareInfomation and
                    // prepareBlockIntroduction add them during createView.
                    owner.find<View>(R.id.infomation_connect).isHidden = isSelected
                    owner.find<View>(R.id.infomation_cubroid).isHidden = !isSelected
                }
                setBorder(buttonWhite.backgroundColor)
            }
            // The button is pinned 18dp from the bar's right edge and centred vertically by tying
            // its top and bottom to the bar.
            applyConstraintSet {
                button {
                    connect(
                            RIGHT to RIGHT of PARENT_ID margin dip(18),
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID)
                }
            }
        }
    }
}
