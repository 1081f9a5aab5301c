/*
 * Shows a stage's actions in a RecyclerView grid, as a window into the stage's action list that
 * starts at the stage's current index. There are spanCount cells, or twice that when the stage is
 * multi-line. If the stage has a reload, the last cell of the two-row grid becomes a reload
 * button. Both holder kinds inflate the same ActionView and differ only in what reload(row) draws.
 * Tapping the reload cell asks the hosting StageActivity for the next action.
 */
package com.obsavik.codingcubroidv2.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.activity.StageActivity
import com.obsavik.codingcubroidv2.extension.resourceId
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.model.Stage
import com.obsavik.codingcubroidv2.widget.ActionView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.sdk27.coroutines.onClick

class StageActionRecyclerVewAdapter(val context: Context, val stage : Stage) : RecyclerView.Adapter<StageActionRecyclerVewAdapter.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private val kAction = 1
    private val kReload = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = AnkoContext.create(parent.context, parent).customView<ActionView> {
            id = kId.actionView
        }
        // Any view type other than kAction gets a reload holder.
        return if(viewType == kAction) ActionViewHolder(view) else ReloadViewHolder(view)
    }

    override fun getItemCount(): Int {
        // For example, spanCount 4 gives 8 cells for a multi-line stage and 4 otherwise.
        return if(stage.multiLine()) stage.spanCount * 2 else stage.spanCount
    }

    override fun getItemViewType(position: Int): Int {
        // With spanCount 4, position 7 is the reload cell. When the stage is not multi-line, only
        // spanCount cells exist, so that position never occurs.
        return if(stage.hasReload() && position == stage.spanCount * 2 - 1) kReload else kAction
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, row: Int) {
        viewHolder.reload(row)
    }


    abstract inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {

        /**
         * Found by the id given to the ActionView in onCreateViewHolder.
         */
        var actionView : ActionView = view.findViewById(kId.actionView)

        abstract fun reload(row : Int)
    }

    inner class ActionViewHolder(view : View) : ViewHolder(view) {

        override fun reload(row: Int) {
            // The row is an offset from the current index, so currentIndex 5 and row 2 show action
            // 7.
            val index =  stage.currentIndex() + row
            // Positions past the end of the list hide the cell, so the grid keeps its size without
            // indexing out of range.
            if(index in stage.actionList.indices) {
                actionView.reload(stage.actionList[index])
                actionView.isHidden = false
            } else {
                actionView.isHidden = true
            }
        }
    }

    inner class ReloadViewHolder(view : View) : ViewHolder(view) {
        init {
            // The listener is set once per holder. If the context is not a StageActivity, the tap
            // does nothing.
            actionView.imageView.onClick {
                (context as? StageActivity)?.nextAction(stage.cubroid)
            }
        }

        override fun reload(row: Int) {
            // The image depends only on stage.cubroid, so the row argument is ignored.
            actionView.imageView.setImageResource(dataHelper.getReload(stage.cubroid).resourceId)
        }
    }
}
