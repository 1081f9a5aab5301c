/*
 * Shows saved LED commands as a grid of slots, drawing each command as an image through makeMatrix
 * and sending taps back to LedStageActivity. Item views are built from the Anko SaveViewHolder
 * layout, and the holder finds its child views by kId ids. The activity owns the command list, and
 * changes to commands appear only after the adapter is notified.
 */
package com.obsavik.codingcubroidv2.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.activity.LedStageActivity
import com.obsavik.codingcubroidv2.adapter.ui.SaveViewHolder
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.library.makeMatrix
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick

class SaveRecyclerViewAdapter(var commands:List<String>, val activity: LedStageActivity)
    : RecyclerView.Adapter<SaveRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            SaveViewHolder().createView(
                AnkoContext.create(parent.context, parent)
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull gives null past the list end, so with 5 commands positions 5 to 11 are hidden.
        val command = commands.getOrNull(position)

        if (command != null) {
            holder.imageView.setImageDrawable(makeMatrix.commandToImage(command))
            // Visibility is set in both branches because a recycled holder keeps the previous
            // slot's state.
            holder.container.isHidden = false
        } else {
            holder.container.isHidden = true
        }
    }

    // Always shows 12 slots; slots without a saved command are hidden
    override fun getItemCount(): Int {
        return 12
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container = view.find<ConstraintLayout>(kId.mainContainer)
        val imageView = view.find<ImageView>(kId.imageView)
        val button = view.find<ImageView>(kId.button)

        /**
         * Listeners are attached once per holder, not on every bind.
         */
        init {
            imageView.onClick {
                // layoutPosition is read when the click happens, so it matches the slot currently
                // shown.
                activity.handleLoadCommand(layoutPosition)
            }

            button.onClick {
                activity.handleDelete(layoutPosition)
            }
        }
    }
}
