/*
 * Shows a list of drawable resource ids as tappable icons, each cell built from MainFragmentUI.
 * Binding only sets the icon. The click handler is attached once per holder; it plays a sound and
 * starts LedStageActivity or StageActivity, depending on the tapped cell's position.
 */
package com.obsavik.codingcubroidv2.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.obsavik.codingcubroidv2.activity.LedStageActivity
import com.obsavik.codingcubroidv2.activity.StageActivity
import com.obsavik.codingcubroidv2.fragment.ui.MainFragmentUI
import com.obsavik.codingcubroidv2.library.Sounds
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.library.sound

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.sdk27.coroutines.onClick

class MainAdapter(
    var list: MutableList<Int> = mutableListOf() ) : RecyclerView.Adapter<MainAdapter.IconViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder = IconViewHolder(MainFragmentUI().createView(AnkoContext.create(parent.context, parent)))

    override fun onBindViewHolder(holder: IconViewHolder, row: Int) {
        // Each entry of list is an image resource id for one cell, so the cell count follows
        // list.size and an empty list shows nothing.
        holder.imageView.setImageResource(list[row])
    }

    override fun getItemCount(): Int = list.size

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var imageView: ImageView

        init {
            imageView = itemView.findViewById(kId.imageView)
            // The handler reads layoutPosition at tap time rather than at creation, so a recycled
            // holder reports the cell it currently shows.
            imageView.onClick {
                sound.playSound(Sounds.MAIN)
                // Position 4 opens the LED stage, all others open a numbered stage
                if (layoutPosition == 4) {
                    val intent = Intent(imageView.context, LedStageActivity::class.java)
                    imageView.context.startActivity(intent)
                } else {
                    val intent = Intent(imageView.context, StageActivity::class.java)
                    // The position becomes the stage extra; for example, tapping cell 2 starts
                    // StageActivity with stage set to 2.
                    intent.run { putExtra("stage", layoutPosition) }
                    imageView.context.startActivity(intent)
                }
            }
        }
    }
}
