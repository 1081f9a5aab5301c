/*
 * Anko component that builds the stage layout in code: a RelativeLayout holding a single
 * ImageView.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obsavik.codingcubroidv2.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout

class StageFragmentUI : AnkoComponent<ViewGroup>
{
    override fun createView(ui: AnkoContext<ViewGroup>): RelativeLayout = with(ui)
    {
        relativeLayout {
            imageView {
                // This id lets code holding the returned layout find the image view with
                // findViewById.
                id = R.id.imageView
            }
        }
    }
}
