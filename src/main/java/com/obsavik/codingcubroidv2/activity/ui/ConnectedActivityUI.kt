/*
 * Builds the connection screen's layout on top of the titled constraint layout that the base
 * component creates. The screen has three parts: a list filling the space under the navigation
 * bar, an OK button below the list, and an update button placed inside the navigation bar.
 * createView takes the base layout and adds the update button to the bar. It then adds the list
 * and the OK button, and ties both to the layout with one constraint set. The list takes the
 * owner's kRecyclerView id so the activity can find it.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ConnectedActivity
import com.obsavik.codingcubroidv2.base.BaseComponent
import com.obsavik.codingcubroidv2.base.Title
import com.obsavik.codingcubroidv2.extension.locale
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.widget.flatButton
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.dip
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk27.coroutines.onClick

class ConnectedActivityUI(val basicColor: Int) : BaseComponent<ConnectedActivity>(Title.CONNECT, basicColor) {

    override fun createView(ui: AnkoContext<ConnectedActivity>): _ConstraintLayout {
        val layout = super.createView(ui) as _ConstraintLayout

        prepareNavigationButton(ui.owner)

        val recyclerView = layout.recyclerView {
            id = ui.owner.kRecyclerView
        }

        // navigationBar comes from BaseComponent; flatButton and defaultRadius from SSFlatButton.
        val button = layout.flatButton(
                R.string.btn_ok.locale,
                Ui.getButtonColor(basicColor)) {

            onClick {
                sound.toggle()
                ui.owner.finish()
            }

            cornerRadius = defaultRadius
        }

        layout.applyConstraintSet {
            recyclerView {
                // The list stretches from the bottom of the navigation bar to the bottom of the
                // screen. Its 55dp bottom margin leaves a strip where the OK button sits, 6dp
                // below the list.
                connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to BOTTOM of navigationBar,
                        BOTTOM to BOTTOM of PARENT_ID margin layout.dip(55)
                )
            }

            button {
                connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to BOTTOM of recyclerView margin layout.dip(6)
                )
            }
        }

        return layout
    }

    fun prepareNavigationButton(activity: ConnectedActivity) {
        navigationBar.apply {
            // The update button is a child of the navigation bar, so the parent in its constraints
            // is the bar. The button sits 18dp from the bar's right edge and is centred
            // vertically, because its top and bottom are tied to the bar.
            val button = flatButton(R.string.btn_update.locale, Ui.buttonRed) {
                id = kId.button
                setIcon(resources.getDrawable(R.drawable.img_connect_update_icon, null))
                setIconGravity(Gravity.LEFT)

                onClick { activity.handleUpdate() }

                cornerRadius = defaultRadius
            }

            applyConstraintSet {
                button {
                    connect(
                            RIGHT to RIGHT of PARENT_ID margin dip(18),
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                    )
                }
            }
        }
    }
}
