package com.obsavik.codingcubroidv2.library

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.dip

/**
 * Item spacing of the app's lists: each item gets the given gap on every side.
 */
open class SpaceDecoration(val space: (View) -> Int) : RecyclerView.ItemDecoration() {
    /**
     * The gaps of neighbours add up: with 6 on every side, two items sit 12 apart while the outer
     * ones are 6 from the list edge.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        space(view).let { outRect.set(it, it, it, it) }
    }
}

class MainItemDecoration(space: Int) : SpaceDecoration({ space })

class StageItemDecoration(margin: Int) : SpaceDecoration({ margin })

/**
 * it is the item view; dip needs that view's context to turn 6dp into pixels.
 */
class ConnectedDecoration : SpaceDecoration({ it.dip(6) })

class SearchDecoration : SpaceDecoration({ it.dip(6) })
