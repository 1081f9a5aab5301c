/*
 * Holds a float value and mirrors it onto a SeekBar and TextView, which may be attached after
 * construction, at 100 steps per unit.
 */
package com.obsavik.codingcubroidv2.library

import android.widget.SeekBar
import android.widget.TextView

class CalcSlider(val format: String, defaultValue: Float) {
    var seekBar: SeekBar? = null
    var textView: TextView? = null

    var value: Float = 0f
        set(value) {
            field = value
            // For example, 0.37 becomes progress 37; valueChanged divides back.
            seekBar?.progress = Math.round(100 * value)
            textView?.text = format.format(value)
        }

    init {
        value = defaultValue
    }

    fun prepare(seekBar: SeekBar, textView: TextView) {
        this.seekBar = seekBar
        this.textView = textView
        // Reassigning runs the setter, so the newly attached views show the current value.
        value = value
    }

    fun valueChanged(value: Int) {
        this.value = value.toFloat() / 100
    }
}
