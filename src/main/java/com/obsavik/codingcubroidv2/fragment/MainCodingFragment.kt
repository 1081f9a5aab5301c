/*
 * Shows the main selection screen as a five-column grid of 55 image resources. onCreateView builds
 * the Anko UI with this fragment as owner and then calls prepareRecyclerView. That method finds
 * the RecyclerView by kRecyclerView and gives it a grid layout, spacing decoration and a
 * MainAdapter over the resource ids. The lookup only works if the UI assigned that same id to its
 * RecyclerView, so the id field and the UI must stay in step.
 */
package com.obsavik.codingcubroidv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.adapter.MainAdapter
import com.obsavik.codingcubroidv2.fragment.ui.MainCodingFragmentUI
import com.obsavik.codingcubroidv2.library.MainItemDecoration
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip

class MainCodingFragment : Fragment() {

    companion object {
        fun newInstance(): MainCodingFragment = MainCodingFragment()
    }

    /**
     * A fresh id is generated when the fragment object is constructed, so each instance has its
     * own. prepareRecyclerView reads it to find the list.
     */
    val kRecyclerView = View.generateViewId()

    fun prepareRecyclerView(view: View) {
        // These are drawable resource ids in display order. The vertical grid fills rows left to
        // right, so with 5 columns, indexes 0 to 4 form the first row and index 5,
        // img_main6_sound, starts the second. The 55 entries give 11 full rows. Adding, removing
        // or reordering entries here changes what appears where.
        val dataSet = mutableListOf<Int>(
                R.drawable.img_main1_dc,
                R.drawable.img_main2_dcx2,
                R.drawable.img_main3_led_shape,
                R.drawable.img_main4_led_alpabet,
                R.drawable.img_main5_led_make,
                R.drawable.img_main6_sound,
                R.drawable.img_main7_master,
                R.drawable.img_main8_led_dc,
                R.drawable.img_main9_sound_dc,
                R.drawable.img_main10_master_dc,
                R.drawable.img_main11_led_dcx2,
                R.drawable.img_main12_sound_dcx2,
                R.drawable.img_main13_master_dcx2,
                R.drawable.img_main14_led_sound,
                R.drawable.img_main15_led_master,
                R.drawable.img_main16_sound_master,
                R.drawable.img_main17_proximity_dc,
                R.drawable.img_main18_proximity_dcx2,
                R.drawable.img_main19_proximity_led,
                R.drawable.img_main20_proximity_sound,
                R.drawable.img_main21_proximity_master,
                R.drawable.img_main22_light_touch_dc,
                R.drawable.img_main23_light_touch_dcx2,
                R.drawable.img_main24_light_touch_led,
                R.drawable.img_main25_light_touch_sound,
                R.drawable.img_main26_light_touch_master,
                R.drawable.img_main27_sound_led_dc,
                R.drawable.img_main28_master_led_dc,
                R.drawable.img_main29_master_sound_dc,
                R.drawable.img_main30_sound_led_dcx2,
                R.drawable.img_main31_master_led_dcx2,
                R.drawable.img_main32_master_sound_dcx2,
                R.drawable.img_main33_proximity_led_dc,
                R.drawable.img_main34_proximity_sound_dc,
                R.drawable.img_main35_proximity_master_dc,
                R.drawable.img_main36_proximity_led_dcx2,
                R.drawable.img_main37_proximity_sound_dcx2,
                R.drawable.img_main38_proximity_master_dcx2,
                R.drawable.img_main39_proximity_sound_led,
                R.drawable.img_main40_proximity_master_led,
                R.drawable.img_main41_proximity_master_sound,
                R.drawable.img_main42_light_touch_led_dc,
                R.drawable.img_main43_light_touch_sound_dc,
                R.drawable.img_main44_light_touch_master_dc,
                R.drawable.img_main45_light_touch_led_dcx2,
                R.drawable.img_main46_light_touch_sound_dcx2,
                R.drawable.img_main47_light_touch_master_dcx2,
                R.drawable.img_main48_light_touch_sound_led,
                R.drawable.img_main49_light_touch_master_led,
                R.drawable.img_main50_light_touch_master_sound,
                R.drawable.img_main51_master_sound_led,
                R.drawable.img_main52_master_sound_led_dc,
                R.drawable.img_main53_master_sound_led_proximity,
                R.drawable.img_main54_master_sound_led_light_touch,
                R.drawable.img_main55_dc_dc
        )
        view.findViewById<RecyclerView>(kRecyclerView).apply {
            layoutManager = GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false)
            // dip converts 5 dp to pixels for the screen density, for example 10 px at density
            // 2.0, before MainItemDecoration receives it.
            addItemDecoration(MainItemDecoration(requireActivity().dip(5)))
            adapter = MainAdapter(dataSet)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ui = MainCodingFragmentUI()
        return ui.createView(AnkoContext.create(requireContext(), this)).also {
            // This runs after createView returns, so the view tree holding the RecyclerView
            // already exists when it is looked up.
            prepareRecyclerView(it)
        }
    }

}
