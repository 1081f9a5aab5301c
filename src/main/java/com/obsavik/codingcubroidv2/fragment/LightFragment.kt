/*
 * Lets the user set a stored light threshold with a slider and shows a sensor reading as text.
 * Like the angle and delay fragments, onCreate seeds a CalcSlider from AppPreference.light with
 * the format %.0f, and save and reset write its value back. onCreateView also looks up the
 * TextView that setSensorValue fills.
 */
package com.obsavik.codingcubroidv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obsavik.codingcubroidv2.activity.ConfigData
import com.obsavik.codingcubroidv2.base.BaseConfigFragment
import com.obsavik.codingcubroidv2.fragment.ui.LightFragmentUI
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.CalcSlider
import org.jetbrains.anko.AnkoContext

class LightFragment : BaseConfigFragment() {

    companion object {
        fun newInstance(color: Int): LightFragment =
            LightFragment().apply { addArguments(color) }
    }

    /**
     * This is assigned in onCreateView, so calling setSensorValue before then throws because the
     * property is still uninitialized.
     */
    lateinit var valueTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ui = LightFragmentUI(color)
        return ui.createView(AnkoContext.create(requireContext(), this)).also {
            prepare(it)
            valueTextView = it.findViewById(LightFragmentUI.kSensorValue)
        }
    }

    override fun save() {
        // A missing slider stores 500f here, unlike the 0f fallback of the angle and delay
        // fragments.
        AppPreference.light = calcSlider?.value ?: 500f
    }

    override fun reset() {
        // Default light threshold from a ConfigData with all default values
        calcSlider?.value = ConfigData().light
        save()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The format %.0f has no decimal places, unlike %.2f for angle and %.1f for delay.
        calcSlider = CalcSlider("%.0f", AppPreference.light)
    }

    val sensorValue: Int
        get() = 0


    fun setSensorValue(value: Int) {
        valueTextView.text = value.toString()
    }

    // Sensor readings are not handled here yet
    fun readValue(value: Int) {}
}
