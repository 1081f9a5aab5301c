/*
 * Draws a fixed page of 12 cells for the Stage selected by section: cells 0 to 10 show actions and
 * cell 11 shows a reload button. Each cell maps to an action index through the stage's page. Taps
 * go to the owning MainGoFragment, which either writes the action or moves to the next page.
 * section and songIndex are plain mutable fields that are only read when cells bind.
 */
package com.obsavik.codingcubroidv2.adapter

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.obsavik.codingcubroidv2.bluetooth.BluetoothHelper
import com.obsavik.codingcubroidv2.extension.resourceId
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.model.Stage
import com.obsavik.codingcubroidv2.widget.ActionView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.sdk27.coroutines.onClick

class MainGoRecyclerAdapter(
    val fragment: Fragment,
    val action: ArrayList<Stage>) : RecyclerView.Adapter<MainGoRecyclerAdapter.ViewHolder>() {
    /**
     * Index into action that selects the shown Stage; it must be a valid index whenever cells
     * bind.
     */
    var section = 0
    val kAction = 1
    val kReload = 2
    /**
     * Compared against the offset action index, not the raw cell position.
     */
    var songIndex = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MainGoRecyclerAdapter.ViewHolder {
        lateinit var view : ActionView
        AnkoContext.create( viewGroup.context, viewGroup).apply {
            view = customView<ActionView> {
                // This id lets the ViewHolder find the root view with findViewById called on the
                // view itself.
                id = kId.actionView
            }
        }
        return when (viewType) {
            kAction -> ActionViewHolder(view)
            else -> ReloadViewHolder(view)
        }
    }

    // The last cell of each page is the reload button
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            11 -> kReload
            else -> kAction
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, row: Int) {
        val stage = action[section]
        // Each page holds 11 actions, so on page 2 the cell at row 3 maps to action index 25.
        viewHolder.reload(stage, stage.page * 11 + row)
    }

    override fun getItemCount(): Int = 12

    abstract inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var actionView: ActionView = view.findViewById(kId.actionView)
        /**
         * The cast throws if the adapter was built with any other Fragment type.
         */
        val fragment: MainGoFragment = this@MainGoRecyclerAdapter.fragment as MainGoFragment

        abstract fun reload(data: Stage, row: Int)

        init {
            // Base init runs before subclass init, so old events are cleared before each subclass
            // attaches its click handler.
            actionView.removeEvent()
        }
    }

    inner class ActionViewHolder(view: View): ViewHolder(view) {
        init {
            actionView.onClick { fragment.write(actionView) }
        }

        override fun reload(data: Stage, row: Int) {
            when {
                // An index past the end of actionList, such as on a last partial page, leaves the
                // cell hidden.
                row in data.actionList.indices -> {
                    val action = data.actionList[row]
                    actionView.reload(action)
                    actionView.isHidden = false
                    // Highlights only in section 2 when the cube is connected and a song plays
                    // (songIndex -1 means none).
                    if (section == 2 && songIndex >= 0 && BluetoothHelper.getInstance().isConnected(data.cubroid) && songIndex == row) {
                        actionView.isHighlighted = true
                    }
                }
                else -> actionView.isHidden = true
            }
        }
    }

    inner class ReloadViewHolder(view: View): ViewHolder(view) {
        init {
            actionView.onClick { fragment.nextPage(section) }
        }

        override fun reload(data: Stage, row: Int) {
            when (data.cubroid) {
                // The master cube gets no reload button; every other cube shows its own reload
                // image.
                dataHelper.master -> actionView.isHidden = true
                else -> {
                    actionView.imageView.setImageResource(dataHelper.getReload(data.cubroid).resourceId)
                    actionView.isHidden = false
                }
            }
        }
    }
}
