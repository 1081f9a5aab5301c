/*
 * Builds the manual-connect screen on top of the base layout that BaseComponent creates with the
 * CONNECT_MANUAL title. It adds a white rounded card and a list sized to fit inside it. A
 * constraint set then places the card below navigationBar and centres the list within the card.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.activity.SearchActivity
import com.obsavik.codingcubroidv2.base.BaseComponent
import com.obsavik.codingcubroidv2.base.Title
import com.obsavik.codingcubroidv2.extension.setCornerRadius
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.dip
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SearchActivityUI(basicColor: Int): BaseComponent<SearchActivity>(Title.CONNECT_MANUAL, basicColor){

    override fun createView(ui: AnkoContext<SearchActivity>): _ConstraintLayout {
        // The cast needs the base createView to return a _ConstraintLayout; any other layout type
        // throws ClassCastException here.
        val layout = super.createView(ui) as _ConstraintLayout
        val view = layout.view {
            // The constraint set below can only target views that have ids, so the card gets a
            // generated one.
            id = View.generateViewId()
            setCornerRadius(Color.WHITE, dip(13.5f))
        }
        view.layoutParams = ConstraintLayout.LayoutParams(layout.dip(460), layout.dip(190))
        val recyclerView = layout.recyclerView {
            // The list takes its id from the owning SearchActivity, which ties the view to that
            // activity's kRecyclerView value.
            id = ui.owner.kRecyclerView
        }
        recyclerView.layoutParams = ConstraintLayout.LayoutParams(layout.dip(400), wrapContent)

        layout.applyConstraintSet {
            view {
                // Pinning opposite edges in pairs centres the fixed 460×190dp card horizontally,
                // and vertically in the space between navigationBar's bottom and the parent's
                // bottom.
                connect(
                    LEFT to LEFT of PARENT_ID,
                    RIGHT to RIGHT of PARENT_ID,
                    TOP to BOTTOM of navigationBar,
                    BOTTOM to BOTTOM of PARENT_ID
                )
            }
            recyclerView {
                // Pinning all four edges to the card centres the 400dp-wide list inside it,
                // leaving 30dp on each side of the 460dp card.
                connect(
                    LEFT to LEFT of view,
                    RIGHT to RIGHT of view,
                    TOP to TOP of view,
                    BOTTOM to BOTTOM of view
                )
            }
        }
        return layout
    }
}
