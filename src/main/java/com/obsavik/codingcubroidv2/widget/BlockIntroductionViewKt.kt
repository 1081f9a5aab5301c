@file:JvmName("BlockIntroductionViewKt")

package com.obsavik.codingcubroidv2.widget

import android.view.ViewManager
import com.obsavik.codingcubroidv2.model.Introduction
import org.jetbrains.anko.custom.ankoView

/**
 * Lets Anko layouts build a BlockIntroductionView from the given data and text colour, then apply
 * init to it.
 */
inline fun ViewManager.introductionView(data: Introduction, textColor: Int, init: BlockIntroductionView.() -> Unit) = ankoView({ BlockIntroductionView(data, textColor, it) }, theme = 0, init = init)
