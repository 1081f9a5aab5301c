/*
 * CounterView is a text view that keeps a cycling count and shows it. The displayed text acts as a
 * separate countdown value: decrease lowers it and setToCurrent restores it from count. STAGE
 * counters cycle 1–6, where 6 shows an icon instead of a number. ACTION counters cycle 1–5 on a
 * badge background.
 */
package com.obsavik.codingcubroidv2.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.library.Ui
import org.jetbrains.anko.textColor

class CounterView(context: Context) : AppCompatTextView(context) {

    private var count = 0
    private var max = 5

    private lateinit var counterType: CounterType
    private lateinit var infiniteIcon: Drawable
    /**
     * This value is stored in the view's text. When STAGE shows the icon the text is empty, so
     * decrease checks that case before reading it.
     */
    private var current: Int
        get() = text.toString().toInt()
        set(value) {
            text = value.toString()
        }

    val colorDisabled = Color.parseColor("#c8ccd1")
    val colorEnabled = Color.parseColor("#ffdf4f")
    var loopCount: Int
        get() {
            // A STAGE counter at its max of 6 reports Int.MAX_VALUE. Every other state reports
            // count.
            return if (counterType == CounterType.STAGE && count == max) Int.MAX_VALUE else count
        }
        // Assigned values are ignored
        set(value) {}


    /**
     * counterType and infiniteIcon are lateinit and set only here, and the icon must exist before
     * prepareStageCounter tints it.
     */
    constructor(counterType: CounterType, context: Context):this(context){
        id = View.generateViewId()
        typeface = Ui.typefaceBold
        gravity = Gravity.CENTER

        this.counterType = counterType
        infiniteIcon = resources.getDrawable(R.drawable.img_stage_btn_play_loof, null)
        if (counterType == CounterType.STAGE) prepareStageCounter()
        else prepareActionCounter()

        increase()
    }

    fun prepareStageCounter(){
        max = 6
        // Starting at 5 means the constructor's increase lands on 6, which is the icon state.
        count = 5
        textSize = Ui.buttonFontSize
        enabledTextColor(false)
    }

    fun prepareActionCounter(){
        textSize = Ui.bubbleFontSize
        textColor = Ui.backgroundColor
        background = resources.getDrawable(R.drawable.img_stage_count_back, null)
    }

    /**
     * Tints the icon together with the text so the two always match.
     */
    fun enabledTextColor(enabled: Boolean = true){
        val color = if (enabled) colorEnabled else colorDisabled
        textColor = color
        infiniteIcon.setTint(color)
    }

    fun increase(){
        count++
        if (count > max) count = 1
        setToCurrent()
    }

    /**
     * Returns true while steps remain; count itself is never changed. With count 3 the text goes 2
     * (true), 1 (true), then it resets to 3 and returns false.
     */
    fun decrease(): Boolean{
        if (counterType == CounterType.STAGE && count == max) return true
        current--
        if (current < 1) {
            current = count
            return false
        }
        return true
    }

    fun setToCurrent(){
        current = count
        // ACTION counters just show the number set above.
        if (counterType == CounterType.STAGE){
            if (current == max){
                text = ""
                setCompoundDrawablesRelativeWithIntrinsicBounds(infiniteIcon, null, null, null)
            }else{
                text = current.toString()
                setCompoundDrawables(null, null, null, null)
            }
        }
    }

}
