/*
 * Builds a 43.5dp square view holding an 8x8 grid of dot images and turns a hex command string
 * into a drawable of the lit dots. A single shared instance is created lazily on the application
 * context and reused for every conversion. commandToImage hides every dot, shows those whose bits
 * are set, then snapshots the view as a bitmap.
 */
package com.obsavik.codingcubroidv2.library

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.base.MainApplication
import com.obsavik.codingcubroidv2.extension.getBitmap
import com.obsavik.codingcubroidv2.extension.isHidden

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*

class MakeMatrixView constructor(context: Context) : _ConstraintLayout(context) {
    companion object {
        @Volatile
        private var instance: MakeMatrixView? = null
        /**
         * Double-checked locking on the volatile field means at most one instance is built even
         * when several threads call this at once.
         */
        fun getInstance(): MakeMatrixView =

                instance ?: synchronized(this) {
                    instance ?: MakeMatrixView(MainApplication.applicationContext()).also { instance = it }
                }

    }

    lateinit var backgroundView: ImageView
    var imgDotList = arrayListOf<ImageView>()
    var isHighlidhted: Boolean = false
        set(value) {
            background = resources.getDrawable(
                    if (value) R.drawable.img_stage_led_make_base_highlighted else R.drawable.img_stage_led_make_base,
                    null
            )
        }

    init {
        backgroundColor = Color.RED
        layoutParams = ConstraintLayout.LayoutParams(dip(43.5f), dip(43.5f))
        prepare()
    }

    fun prepare() {

        backgroundView = imageView {
            id = View.generateViewId()
            setImageResource(R.drawable.img_stage_led_make_base)
        }

        // 8x8 dot grid, each dot placed relative to the previous one
        repeat(64) { i ->

            val imageView = imageView {
                id = View.generateViewId()
                setImageResource(R.drawable.img_stage_led_make_dotted)
            }

            val row = i.div(8)
            val column = i.rem(8)
            applyConstraintSet {
                imageView {

                    // Each dot is chained to the one before it, so the grid depends on imgDotList
                    // being filled in index order.
                    val lastChild = imgDotList.lastOrNull()
                    if (lastChild != null) {
                        if (column == 0) {
                            // A new row starts left-aligned with dot 0 instead of following the
                            // last dot of the row above.
                            connect(LEFT to LEFT of imgDotList[0])
                        } else {
                            connect(LEFT to RIGHT of lastChild)
                        }
                        if (row == 0) {
                            connect(TOP to TOP of imgDotList[0])
                        } else {
                            // Dot i sits below dot i-8, the dot directly above it in the same
                            // column.
                            connect(TOP to BOTTOM of imgDotList[i.minus(8)])
                        }
                    } else {
                        // Only dot 0 is tied to the parent, inset 4.75dp from the top-left; every
                        // other dot follows from it.
                        connect(
                                LEFT to LEFT of ConstraintSet.PARENT_ID margin dip(4.75f),
                                TOP to TOP of ConstraintSet.PARENT_ID margin dip(4.75f)
                        )
                    }
                }
            }

            imgDotList.add(imageView)
        }
    }

    // Each hex byte of the command holds one row of dots, lowest bit first
    fun commandToImage(command: String, isHighlidhted: Boolean = false): Drawable {
        this.isHighlidhted = isHighlidhted
        imgDotList.forEach { it.isHidden = true }
        // The command is read two hex digits per row, so its length must be even, every pair must
        // parse as hex, and more than 8 pairs overruns the 64 dots.
        for (i in command.indices step 2) {
            val hex = command.substring(i, i + 2)
            // The binary string has no leading zeros, so after reversing, index 0 is the lowest
            // bit.
            val binary = Integer.toString(Integer.parseInt(hex, 16), 2)
            binary.reversed().forEachIndexed { index, c ->
                if (c == '1') {
                    // Since i steps by 2, 4 * i is the row start: for "0103", "01" shows dot 0 and
                    // "03" shows dots 8 and 9.
                    val imgView = imgDotList[4 * i + index]
                    imgView.isHidden = false
                }
            }
        }
        // The drawable wraps whatever bitmap getBitmap produces for the view in its current state.
        return BitmapDrawable(resources, getBitmap())
    }


}

/**
 * Gives other code direct access to the shared instance.
 */
val makeMatrix: MakeMatrixView = MakeMatrixView.getInstance()
