/*
 * Sets per-cell spacing for a RecyclerView grid so gaps appear only between cells, never on the
 * outer edges. Row and column come from the adapter position and span count, and each inner side
 * gets half the gap so that two neighbours add up to the full spacing. Views not laid out by a
 * GridLayoutManager return before any offset is set.
 */
package com.obsavik.codingcubroidv2.library

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FixedItemDecoration constructor(val interSpace: Int, val lineSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val params: GridLayoutManager.LayoutParams = view.layoutParams as? GridLayoutManager.LayoutParams
                ?: return
        val manager: GridLayoutManager = parent.layoutManager as? GridLayoutManager
                ?: return

        val position = parent.getChildAdapterPosition(view)

        val total = state.itemCount
        val spanIndex = params.spanIndex
        val spanCount = manager.spanCount

        // The column and the row are both taken from the adapter position rather than from
        // spanIndex.
        val column = position % spanCount
        val row = position / spanCount

        // 未处理 RecyclerView 反转场景

        // 第一列左侧不留间距
        outRect.left = if (column == 0) 0 else interSpace / 2

        // 最后一列右侧不留间距
        outRect.right = if (column == spanCount - 1) 0 else interSpace / 2

        outRect.top = if (row == 0) 0 else lineSpace / 2

        // 最后一行（可能未填满）底部不留间距
        outRect.bottom = if (row == (total - 1) / spanCount) 0 else lineSpace / 2
    }
}
