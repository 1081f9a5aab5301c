/*
 * Base for configuration screens that run motors over Bluetooth for a timed interval. Each action
 * method first checks and sets isBusy. It then writes a start command through the shared
 * ActionView and posts a stop command on the main looper after a delay taken from a slider. A
 * second post clears isBusy after the longest of those delays, so taps during a run are ignored.
 * prepare and prepareSecondMotor bind the sliders to their views and refresh the Bluetooth
 * indicators, while subclasses supply save and reset.
 */
package com.obsavik.codingcubroidv2.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.obsavik.codingcubroidv2.activity.ConfigActivity
import com.obsavik.codingcubroidv2.activity.SearchActivity
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.interface_.SliderListener
import com.obsavik.codingcubroidv2.library.CalcSlider
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.widget.ActionView
import com.obsavik.codingcubroidv2.widget.BleView
import com.obsavik.codingcubroidv2.widget.Slider

abstract class BaseConfigFragment: Fragment(), SliderListener {

    /**
     * Created in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var action: ActionView
    var calcSlider: CalcSlider? = null
    var secondCalcSlider: CalcSlider? = null
    var isBusy: Boolean = false

    // Derived from the slider; assignments are ignored.
    var delayMillis: Long
        get() {
            // Slider value is read as seconds, so 1.5 gives 1500 ms; with no slider the delay is 0
            // and the stop is posted at once.
            return ((calcSlider?.value ?: 0f) * 1000).toLong()
        }
        set(value) {}

    // Derived from the second slider; assignments are ignored.
    var secondDelayMillis: Long
        get() {
            return ((secondCalcSlider?.value ?: 0f) * 1000).toLong()
        }
        set(value) {}

    // Read from the fragment arguments; assignments are ignored.
    var color: Int
        get() {
            // Falls back to 0 when there are no arguments or no "color" key.
            return arguments?.getInt("color") ?: 0
        }
        set(value) {}

    abstract fun save()

    abstract fun reset()

    fun handleOpenSearchActivity(cubroid: String) {
        sound.toggle()
        (context as? ConfigActivity)?.also {
            // Only opens the search screen when hosted by ConfigActivity; otherwise only the sound
            // toggles.
            it.startActivity(SearchActivity::class.java, false, it.basicColor, cubroid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        action = ActionView(requireActivity())
    }

    fun prepare(view: View) {
        calcSlider?.also {
            it.prepare(view.findViewById(Slider.kSeekBar), view.findViewById(Slider.kTextView))
        }
        (view as? ViewGroup)?.also {
            reloadConnection(it)
        }
    }

    fun prepareSecondMotor(view: View) {
        secondCalcSlider?.also {
            it.prepare(view.findViewById(Slider.kSecondSeekBar), view.findViewById(Slider.kSecondTextView))
        }
        // Binds the second slider first, then prepare binds the first one and refreshes
        // connections.
        prepare(view)
    }

    fun actionMotor1() {
        if (isBusy) { return }
        isBusy = true
        playAction(dataHelper.dcMotor, "ff00")
        stopAction(dataHelper.dcMotor, delayMillis)
        enableButton(delayMillis)
    }

    fun actionMotor2() {
        if (isBusy) { return }
        isBusy = true
        playAction(dataHelper.dcMotor3, "ff00")
        stopAction(dataHelper.dcMotor3, secondDelayMillis)
        enableButton(secondDelayMillis)
    }

    fun actionForward() {
        if (isBusy) { return }
        isBusy = true
        playAction(dataHelper.dcMotor2, "ff00, 00ff")
        stopAction(dataHelper.dcMotor, delayMillis)
        stopAction(dataHelper.dcMotor3, secondDelayMillis)
        // Stays busy until the later stop, so delays of 2000 and 3000 ms clear isBusy at 3000 ms.
        enableButton(maxOf(delayMillis, secondDelayMillis))
    }

    fun actionAngle() {
        if (isBusy) { return }
        isBusy = true
        playAction(dataHelper.dcMotor2, "00ff, 00ff")
        // The angle flag makes the stop use the two-part command, matching the two-part start.
        stopAction(dataHelper.dcMotor2, delayMillis, true)
        enableButton(delayMillis)
    }

    override fun valueChanged(seekBar: SeekBar, value: Int) {
        // Any seek bar whose id is not kSeekBar updates the second slider.
        if (seekBar.id == Slider.kSeekBar) {
            calcSlider?.valueChanged(value)
        } else {
            secondCalcSlider?.valueChanged(value)
        }
    }

    private fun playAction(cubroid: String, command: String) {
        sound.toggle()
        action.cubroid = cubroid
        action.command = command
        bluetooth.write(action, false)
    }

    /**
     * Reuses the shared action object, overwriting its cubroid and command when the callback runs.
     */
    private fun stopAction(cubroid: String, delay: Long, isAngle: Boolean = false) {
        // Posting to the main looper runs the write on the UI thread after the delay.
        Handler(Looper.getMainLooper()).postDelayed({
            action.cubroid = cubroid
            action.command = if (isAngle) "0000, 0000" else "0000"
            bluetooth.write(action, false)
        }, delay)
    }

    private fun enableButton(delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            isBusy = false
        }, delay)
    }

    fun reloadConnection() {
        (view as? ViewGroup)?.also {
            reloadConnection(it)
        }
    }

    fun reloadConnection(viewGroup: ViewGroup) {
        // Only direct children are checked; BleViews nested deeper are not refreshed.
        for (i in 0 until viewGroup.childCount) {
            (viewGroup.getChildAt(i) as? BleView)?.also {
                it.isConnect = bluetooth.isConnected(it.name)
                it.showIndicator(bluetooth.isConnecting(it.name))
            }
        }
    }

    fun addArguments(color: Int) {
        // Replaces any existing arguments bundle rather than adding to it.
        arguments = Bundle().also {
            it.putInt("color", color)
        }
    }
}
