/*
 * Sets up a settings page for two motor values. onCreate makes two sliders showing two decimals,
 * loaded from AppPreference. onCreateView builds the UI and connects the second slider. save
 * writes both slider values back, and reset puts the ConfigData defaults on the sliders and then
 * saves them.
 */
package com.obsavik.codingcubroidv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obsavik.codingcubroidv2.activity.ConfigData
import com.obsavik.codingcubroidv2.base.BaseConfigFragment
import com.obsavik.codingcubroidv2.fragment.ui.RunTimeFragmentUI
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.CalcSlider

import org.jetbrains.anko.AnkoContext

class RunTimeFragment : BaseConfigFragment() {

  companion object {
    fun newInstance(color: Int): RunTimeFragment {
      val fragment = RunTimeFragment()
      fragment.addArguments(color)
      return fragment
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val UI = RunTimeFragmentUI(color)
    val ui = UI.createView(AnkoContext.create(requireContext(), this, false))
    prepareSecondMotor(ui)
    return ui
  }

  override fun save() {
    AppPreference.apply {
      // A slider that is missing is saved as 0.
      firstMotor = calcSlider?.value ?: 0f
      secondMotor = secondCalcSlider?.value ?: 0f
    }
  }

  override fun reset() {
    val data = ConfigData()
    calcSlider?.apply { value = data.firstMotor }
    secondCalcSlider?.apply { value = data.secondMotor }
    // Saves right away, so the defaults are stored without a separate save call.
    save()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The sliders are created in onCreate, which runs before onCreateView.
    calcSlider = CalcSlider("%.2f", AppPreference.firstMotor)
    secondCalcSlider = CalcSlider("%.2f", AppPreference.secondMotor)
  }
}
