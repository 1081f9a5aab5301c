/*
 * Lets the user set the stored angle value with a slider. onCreate builds a CalcSlider from
 * AppPreference.angle with the format string %.2f. onCreateView builds the colored UI and passes
 * it to prepare. save and reset write the slider's value back to AppPreference.
 */
package com.obsavik.codingcubroidv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obsavik.codingcubroidv2.activity.ConfigData
import com.obsavik.codingcubroidv2.base.BaseConfigFragment
import com.obsavik.codingcubroidv2.fragment.ui.AngleFragmentUI
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.CalcSlider
import org.jetbrains.anko.AnkoContext

class AngleFragment : BaseConfigFragment() {

    companion object {
        fun newInstance(color: Int): AngleFragment =
            AngleFragment().apply { addArguments(color) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ui = AngleFragmentUI(color)
        return ui.createView(AnkoContext.create(requireContext(), this)).also {
            prepare(it)
        }
    }

    override fun save() {
        // With no slider, 0f is stored instead of the previous angle.
        AppPreference.angle = calcSlider?.value ?: 0f
    }

    override fun reset() {
        // Default angle from a ConfigData with all default values
        calcSlider?.value = ConfigData().angle
        // Persisting at once makes the restored default reach AppPreference without a separate
        // save call.
        save()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment lifecycle calls onCreate before onCreateView, so the slider exists before
        // prepare runs.
        calcSlider = CalcSlider("%.2f", AppPreference.angle)
    }

}
