/*
 * Creates one image view with the fixed ID R.id.imageView and no image, so whoever hosts it can
 * find it by that ID and set the picture.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.ViewGroup
import android.widget.ImageView
import com.obsavik.codingcubroidv2.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageView

class LedFragmentUI : AnkoComponent<ViewGroup> {

    override fun createView(ui: AnkoContext<ViewGroup>): ImageView {
        return ui.run {
            imageView {
                id = R.id.imageView
            }
        }
    }
}
