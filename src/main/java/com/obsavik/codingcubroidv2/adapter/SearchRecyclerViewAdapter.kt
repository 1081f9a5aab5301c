/*
 * Shows a list of search results in which every row shares the image, name and indicator colour of
 * the one ConnectData passed in. The row count comes only from searchCount. Tapping a row's image
 * while no row is connecting stores that row's position in connecting, calls sound.toggle and
 * hands the position to SearchActivity.popScanResult. Binding then animates the indicator only on
 * the row whose index equals connecting.
 */
package com.obsavik.codingcubroidv2.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.activity.SearchActivity
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.model.ConnectData
import com.wang.avi.AVLoadingIndicatorView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

class SearchRecyclerViewAdapter(val context: Context, val data: ConnectData): RecyclerView.Adapter<SearchRecyclerViewAdapter.ViewHolder>() {
    /**
     * Number of rows reported to RecyclerView; it starts at 0, so no rows appear until a caller
     * raises it.
     */
    var searchCount: Int = 0
    /**
     * Index of the row being connected, or -1 when none is; any negative value lets the next tap
     * start a connection.
     */
    var connecting = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = with(AnkoContext.create(parent.context, parent)) {
            constraintLayout {
                val image = imageView {
                    id = kId.imageView
                }

                val indicator = customView<AVLoadingIndicatorView> {
                    id = kId.indicator
                    setIndicatorColor(data.color)
                    setIndicator("BallScaleMultipleIndicator")
                }.lparams(width = dip(60), height = dip(60))

                val label = textView {
                    id = kId.textView
                    textColor = Color.WHITE
                    textSize = Ui.searchFontSize
                }

                // indicator sits over the image; the label is placed inside the image's bounds
                applyConstraintSet {
                    indicator {
                        connect(
                            LEFT to LEFT of image,
                            RIGHT to RIGHT of image,
                            TOP to TOP of image,
                            BOTTOM to BOTTOM of image
                        )
                    }
                    label {
                        connect(
                            LEFT to LEFT of image,
                            RIGHT to RIGHT of image,
                            TOP to TOP of image margin dip(84),
                            BOTTOM to BOTTOM of image margin dip(9)
                        )
                    }
                }
            }
        }
        return ViewHolder(view)
    }

    override fun getItemCount(): Int{
        return searchCount
    }

    override fun onBindViewHolder(holder: ViewHolder, row: Int){
        holder.imageView.setImageResource(data.image)

        holder.textView.text = data.name

        // Each bind sets the indicator one way or the other, so a recycled holder never keeps the
        // state of the row it showed before.
        if(row == connecting){
            holder.indicator.smoothToShow()

        } else {
            holder.indicator.hide()

        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(kId.imageView)
        var textView: TextView = itemView.findViewById(kId.textView)
        var indicator: AVLoadingIndicatorView = itemView.findViewById(kId.indicator)

        init {
            imageView.onClick {
                // Taps are ignored while connecting is 0 or more; nothing in this adapter sets it
                // back to -1.
                if(connecting < 0){
                    // layoutPosition is the row as currently laid out, the same index that
                    // onBindViewHolder compares with connecting.
                    connecting = layoutPosition

                    sound.toggle()

                    (context as? SearchActivity)?.popScanResult(layoutPosition)
                }
            }
        }
    }

}
