/*
 * Renders seven connection rows, each mixing static ConnectData with live state read from
 * bluetooth on every bind. The connection state picks the image and the text colour. Comparing
 * connectingIndex with the row position decides whether the loading indicator shows. Firmware
 * dates decide whether the update icon shows. Row views come from ConnectedFragmentUI and are
 * looked up by kId ids.
 */
package com.obsavik.codingcubroidv2.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.extension.setCornerRadius
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.fragment.ui.ConnectedFragmentUI
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.model.ConnectData
import com.wang.avi.AVLoadingIndicatorView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

/**
 * The list must hold at least seven entries, since getItemCount always returns 7 and
 * list[position] throws for a missing index.
 */
class ConnectRecyclerViewAdapter(val list: List<ConnectData>): RecyclerView.Adapter<ConnectRecyclerViewAdapter.IconViewHolder>(){
    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var imageView: ImageView
        lateinit var updateIcon: ImageView
        lateinit var textView: TextView
        lateinit var indicator: AVLoadingIndicatorView

        init {
            // These ids must match the ones ConnectedFragmentUI assigns, or the lookups will not
            // find the row's views.
            this.imageView = itemView.findViewById(kId.imageView)
            this.updateIcon = itemView.findViewById(kId.updateIcon)
            this.textView = itemView.findViewById(kId.textView)
            this.indicator = itemView.findViewById(kId.indicator)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val ui= ConnectedFragmentUI()
        // Each new holder gets a freshly built row view rather than an inflated XML layout.
        return IconViewHolder(ui.createView(AnkoContext.create(parent.context, parent)))
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        // The row position doubles as the bluetooth device index, so row 2 always reflects device
        // 2.
        val isConnected = bluetooth.isConnected(position)
        val data = list[position]
        holder.imageView.setImageResource(if (isConnected) data.image else data.disabledImage)
        // The padding spaces widen the text so the rounded border extends past the name.
        holder.textView.text = "    ${data.name}    "
        holder.updateIcon.setImageResource(data.icon)
        holder.indicator.indicatorColor = data.color
        // Recycled holders may still show the indicator, so every row not currently connecting
        // hides it explicitly.
        if(bluetooth.connectingIndex == position)
            holder.indicator.smoothToShow()
        else
            holder.indicator.isHidden = true
        if (isConnected){
            holder.textView.textColor = data.color
            holder.textView.setCornerRadius(0, holder.textView.dip(24), holder.textView.dip(1), data.color)
        } else {
            // Disconnected rows use one fixed grey for both the text and the border.
            val color=Color.parseColor("#cdcdcd")
            holder.textView.textColor = color
            holder.textView.setCornerRadius(0, holder.textView.dip(24), holder.textView.dip(1), color)
        }
        // The update icon is shown only when the device reports a firmware date that differs from the stored one
        holder.updateIcon.isHidden = bluetooth.getFirmwareDate(position) <=0 || bluetooth.getFirmwareDate(position) == dataHelper.getFirmwareDate(position)
    }

    /**
     * The count is fixed at seven and does not depend on list.size.
     */
    override fun getItemCount() = 7
}
