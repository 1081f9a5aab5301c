/*
 * A callback reporting a SeekBar together with its new integer value.
 */
package com.obsavik.codingcubroidv2.interface_

import android.widget.SeekBar

interface SliderListener {
    fun valueChanged(seekBar: SeekBar, value: Int)
}
