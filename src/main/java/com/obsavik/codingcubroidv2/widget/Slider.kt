/*
 * Builds a horizontal slider row: a seek bar that takes the spare width, and a 60 dp value label
 * to its right, both tinted in the given colour. It also provides an Anko DSL function for adding
 * the row. Only drags by the user reach listener, and this class never sets the label's text.
 */
package com.obsavik.codingcubroidv2.widget

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.obsavik.codingcubroidv2.interface_.SliderListener
import com.obsavik.codingcubroidv2.library.Ui
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip

/**
 * Each slider's range in CalcSlider's units: progress is the value times 100.
 */
enum class SliderData(val max: Int) {
    /**
     * A max of 500 means a top value of 5.00; for LIGHT, 100000 means 1000.
     */
    DELAY(500),
    MOTOR(500),
    SECOND_MOTOR(500),
    ANGLE(500),
    LIGHT(100000)
}

/**
 * A seek bar with its value beside it; the second motor's pair has its own ids so that one screen
 * can hold both motors' sliders.
 */
class Slider(data: SliderData, color: Int, context: Context) : LinearLayout(context) {

    /**
     * Every slider that is not for the second motor gets the same seek bar and label ids. A screen
     * can therefore find one such pair by id, plus the second motor's pair.
     */
    companion object {
        val kSeekBar = View.generateViewId()
        val kTextView = View.generateViewId()
        val kSecondSeekBar = View.generateViewId()
        val kSecondTextView = View.generateViewId()
    }

    /**
     * Assigned after construction; while it is null, drags are ignored.
     */
    var listener: SliderListener? = null

    init {
        // The row itself gets a fresh id each time, unlike its two children.
        id = View.generateViewId()
        gravity = Gravity.CENTER_VERTICAL
        val second = data == SliderData.SECOND_MOTOR
        addView(SeekBar(context).apply {
            id = if (second) kSecondSeekBar else kSeekBar
            max = data.max
            progressTintList = ColorStateList.valueOf(color)
            thumbTintList = ColorStateList.valueOf(color)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // The fromUser check keeps progress set from code, such as a restored value,
                    // from calling back.
                    if (fromUser) listener?.valueChanged(seekBar, progress)
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            id = if (second) kSecondTextView else kTextView
            setTextColor(color)
            textSize = Ui.textFontSize
            typeface = Ui.typefaceBold
            gravity = Gravity.CENTER
        }, LayoutParams(context.dip(60), LayoutParams.WRAP_CONTENT))
    }
}

/**
 * ankoView creates the Slider with the DSL's context, runs init on it and adds it to the parent. A
 * theme of 0 leaves that context unwrapped.
 */
inline fun ViewManager.slider(data: SliderData, color: Int, init: Slider.() -> Unit) = ankoView({ Slider(data, color, it) }, theme = 0, init = init)
