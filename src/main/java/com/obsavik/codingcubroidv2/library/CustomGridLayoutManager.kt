/*
 * A grid layout manager that reports it cannot scroll vertically, so the RecyclerView using it
 * never scrolls that way.
 */
package com.obsavik.codingcubroidv2.library

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

class CustomGridLayoutManager
constructor(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
