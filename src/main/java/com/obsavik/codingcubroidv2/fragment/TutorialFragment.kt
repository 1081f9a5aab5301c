/*
 * Shows one page of a three-page tutorial. newInstance stores the page index and a color in the
 * fragment's arguments. onCreateView builds the layout from TutorialFragmentUI with that color,
 * then uses the page to fill the picture, character picture, text and "n / 3" label.
 */
package com.obsavik.codingcubroidv2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.fragment.ui.TutorialFragmentUI

import org.jetbrains.anko.AnkoContext

class TutorialFragment : Fragment() {
    companion object {
        fun newInstance(color: Int, page: Int) =
            TutorialFragment().apply {
                arguments = Bundle().apply {
                    putInt("page", page)
                    putInt("color", color)
                }
            }
    }

    /**
     * These three arrays run in parallel, so one page index picks the matching entry in each. The
     * page must be 0, 1 or 2, or the lookups below throw.
     */
    private val images = arrayOf(R.drawable.img_info1, R.drawable.img_info2, R.drawable.img_info3)
    private val imgCharacters = arrayOf(R.drawable.img_info1_char, R.drawable.img_info2_char, R.drawable.img_info3_char)
    private val texts = arrayOf(
        getLocale(R.string.test_tutorial1_manual),
        getLocale(R.string.test_tutorial2_manual),
        getLocale(R.string.test_tutorial3)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return TutorialFragmentUI(arguments?.getInt("color") ?: 0).createView(AnkoContext.create(requireContext(), this)).apply {
            // With no arguments the page falls back to 0; page 2 shows "3 / 3".
            val page = arguments?.getInt("page") ?: 0
            findViewById<ImageView>(R.id.tutorial_image).setImageResource(images[page])
            findViewById<ImageView>(R.id.tutorial_characters).setImageResource(imgCharacters[page])
            findViewById<TextView>(R.id.tutorial_textview).text = texts[page]
            findViewById<TextView>(R.id.tutorial_page).text = "${page + 1} / 3"
        }
    }
}
