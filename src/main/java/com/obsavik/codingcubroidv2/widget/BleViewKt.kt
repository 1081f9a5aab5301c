@file:JvmName("BleViewKt")

package com.obsavik.codingcubroidv2.widget

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Lets Anko layouts build a BleView for the given device name and apply init to it.
 */
inline fun ViewManager.bleView(name: String, init: BleView.() -> Unit) = ankoView({ BleView(name, it) }, theme = 0, init = init)
