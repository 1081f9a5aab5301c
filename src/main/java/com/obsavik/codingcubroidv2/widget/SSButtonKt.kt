@file:JvmName("SSButtonKt")

package com.obsavik.codingcubroidv2.widget

import android.content.Context
import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/**
 * Anko DSL builder that creates an SSButton from a resource name, adds it to this ViewManager,
 * then runs init on it.
 */
inline fun ViewManager.ssButton(resourceName: String, init: (SSButton.() -> Unit)): SSButton {
    return ankoView({ ctx: Context -> SSButton(resourceName, ctx) }, theme = 0) { init() }
}
