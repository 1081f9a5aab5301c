/*
 * Draws a fixed strip of 12 line-track images. When useSensor is set, every sixth cell shows the
 * sensor-line image instead of the plain line.
 */
package com.obsavik.codingcubroidv2.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.library.kId
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageView

class StageWorkSpaceAdapter(val useSensor : Boolean)
    : RecyclerView.Adapter<StageWorkSpaceAdapter.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(AnkoContext.create(parent.context, parent).imageView {
            id = kId.imageView
        })
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With useSensor, positions 0 and 6 get the sensor image and the other ten get the plain
        // line.
        if(useSensor && position % 6 == 0) {
            holder.imageView.setImageResource(R.drawable.img_stage_line_sensor)
        } else {
            holder.imageView.setImageResource(R.drawable.img_stage_line)
        }
    }


    override fun getItemCount(): Int {
        // The count is fixed and does not depend on useSensor or any stage data.
        return 12
    }

    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        /**
         * Found by the id set in onCreateViewHolder.
         */
        var imageView : ImageView = view.findViewById(kId.imageView)
    }
}
