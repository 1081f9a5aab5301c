/*
 * Allocates view ids with View.generateViewId when the object is first accessed, so they stay
 * unique and fixed for the process.
 */
package com.obsavik.codingcubroidv2.library

import android.view.View

object Constants {
    val imageView = View.generateViewId()
    var button = View.generateViewId()
    var textView = View.generateViewId()
    var indicator = View.generateViewId()

    val mainContainer = View.generateViewId()
    val imgMatrixBle = View.generateViewId()
    val saveRecyclerView = View.generateViewId()
    val updateIcon = View.generateViewId()
    val btnPlay = View.generateViewId()
    val actionView = View.generateViewId()

}

/**
 * This is a short alias for Constants.
 */
val kId = Constants

const val KEY_COLOR = "color"
