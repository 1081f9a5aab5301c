/*
 * Creates a lone ImageView as the whole UI, giving it kId.imageView so code holding the view can
 * find it by that id.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.ViewGroup
import android.widget.ImageView
import com.obsavik.codingcubroidv2.library.kId
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageView

class MainFragmentUI : AnkoComponent<ViewGroup> {

    override fun createView(ui: AnkoContext<ViewGroup>): ImageView = with(ui) {
        imageView { id=kId.imageView }
    }

}
