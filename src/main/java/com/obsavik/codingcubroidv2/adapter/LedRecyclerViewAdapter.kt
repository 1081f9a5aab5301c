/*
 * Shows a 64-cell grid of LED dots, drawing each cell lit or dim from the selected array. Tapping
 * a cell asks LedStageActivity to reload at that cell's position. The tap has an effect only when
 * the context is that activity.
 */
package com.obsavik.codingcubroidv2.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.LedStageActivity
import com.obsavik.codingcubroidv2.fragment.ui.LedFragmentUI
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * selected must have at least 64 entries. The adapter only reads it, so the caller changes it and
 * then triggers a rebind.
 */
class LedRecyclerViewAdapter(val context: Context, val selected: BooleanArray): RecyclerView.Adapter<LedRecyclerViewAdapter.IconViewHolder>(){
    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var imageView: ImageView

        init {
            this.imageView = itemView.findViewById(R.id.imageView)
            // The dot image is chosen in onBindViewHolder, not through the selected state.
            this.imageView.isSelected = false
            this.imageView.onClick {
                if(context is LedStageActivity)
                    // layoutPosition is read at tap time, so a recycled holder reports its current
                    // cell.
                    context.reload(layoutPosition)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val ui=LedFragmentUI()
        return IconViewHolder(ui.createView(AnkoContext.create(parent.context, parent)))
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        // For example, selected[5] being true draws cell 5 with the lit dot.
        holder.imageView.setImageResource(if(selected[position]) R.drawable.img_stage_led_make_dot else R.drawable.img_stage_led_make_dot_disabled)
    }

    /**
     * The fixed count of 64 is the range of indexes read from selected.
     */
    override fun getItemCount() = 64
}
