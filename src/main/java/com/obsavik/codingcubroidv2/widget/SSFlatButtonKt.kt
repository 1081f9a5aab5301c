@file:JvmName("SSFlatButtonKt")

package com.obsavik.codingcubroidv2.widget

import android.view.ContextThemeWrapper
import android.view.ViewManager
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.model.ButtonColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip

inline fun ViewManager.flatButton(title: String, colors: ButtonColor, radius: Int = -1, init: SSFlatButton.() -> Unit) = ankoView({ SSFlatButton(title, colors, it) }, theme = 0) { init()
        // Corners are set after init, so a radius set inside init is overwritten; any negative
        // radius selects defaultRadius.
        cornerRadius = if (radius < 0) { defaultRadius } else { radius }
    }

/**
 * The outlined-button theme wrapper supplies the stroke that setBorder then colors.
 */
inline fun ViewManager.borderButton(title: String, colors: ButtonColor, init: (SSFlatButton.() -> Unit)) = ankoView({ SSFlatButton(title, colors, ContextThemeWrapper(it, R.style.Widget_MaterialComponents_Button_OutlinedButton)) }, theme = 0) { init()
        setBorder(colors.backgroundColor)
    }

inline fun ViewManager.tabButton(title: String, colors: ButtonColor, init: (SSFlatButton.() -> Unit)) = ankoView({ SSFlatButton(title, colors, ContextThemeWrapper(it, R.style.TopShapeButton)) }, theme = 0) { init()

        // colors must be assigned before isSelected, otherwise setSelected skips recoloring and
        // the tab keeps its normal palette instead of the disabled one.
        this.colors = colors
        isSelected = false
        typeface = Ui.typefaceRegular
        textSize = Ui.textFontSize
        context.dip(8).let { setPadding(it, it, it, it) }
    }

inline fun ViewManager.testButton(title: String, colors: ButtonColor, init: (SSFlatButton.() -> Unit)): SSFlatButton =
    ankoView({ SSFlatButton(title, colors, it) }, theme = 0) { init()
        // Runs after init, so init cannot change the radius, text size or zero padding.
        setTestButton()
    }
