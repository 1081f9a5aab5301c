/*
 * Builds rounded MaterialButtons from a ButtonColor and offers Anko builders for flat, outlined,
 * tab and test buttons. The secondary constructor sets the text, title color, background tint,
 * stroke and bold font. Each builder runs the caller's init block first and then applies its own
 * styling, so that styling overrides matching settings made in init. Tab buttons keep their
 * ButtonColor so that setSelected can switch between the normal and disabled color sets.
 */
package com.obsavik.codingcubroidv2.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewManager
import com.google.android.material.button.MaterialButton
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.model.ButtonColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip

class SSFlatButton : MaterialButton {

    /**
     * Both radii are pixel values converted from dp once, in the primary constructor.
     */
    val defaultRadius: Int
    val testButtonRadius: Int

    /**
     * Only while this is non-null does setSelected recolor the button; tabButton is the only
     * builder here that sets it.
     */
    var colors: ButtonColor? = null

    constructor(context: Context) : super(context) {
        defaultRadius = context.dip(24)
        testButtonRadius = context.dip(7)
    }
    /**
     * Delegating to this(context) fills both radius fields before any styling runs.
     */
    constructor(title: String, colors: ButtonColor, context: Context) : this(context) {
        id = View.generateViewId()
        this.text = title
        textSize = Ui.buttonFontSize
        setTextColor(colors.titleColor)
        isAllCaps = false
        backgroundTintList = ColorStateList.valueOf(colors.backgroundColor)
        this.strokeColor = ColorStateList.valueOf(colors.backgroundColor)
        typeface = Ui.typefaceBold
    }

    /**
     * A transparent background with a stroke in the given color gives an outlined look, and the
     * text takes the same color.
     */
    fun setBorder(color: Int) {
        cornerRadius = defaultRadius
        setTextColor(color)
        setBackgroundColor(Color.TRANSPARENT)
        strokeColor = ColorStateList.valueOf(color)
        stateListAnimator = null
    }

    /**
     * A null icon leaves any existing icon in place. Clearing iconTint keeps the drawable's own
     * colors.
     */
    fun setColor(titleColor: Int, backgroundColor: Int, icon: Int?) {
        setTextColor(titleColor)
        backgroundTintList = ColorStateList.valueOf(backgroundColor)

        if (icon != null) {
            this.icon = resources.getDrawable(icon, null)
            iconPadding = 0
            iconTint = null
        }
    }

    fun setTestButton() {
        cornerRadius = testButtonRadius
        textSize = Ui.tabFontSize
        setPadding(0, 0, 0, 0)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        colors?.let { colors ->
            if (selected) {
                setColor(colors.titleColor, colors.backgroundColor, colors.icon)
            } else if (!selected) {
                // A missing disabled color becomes fully transparent.
                setColor(colors.disableTitleColor ?: Color.TRANSPARENT,
                         colors.disableBackgroundColor ?: Color.TRANSPARENT,
                         colors.disableIcon)
            }
        }
    }
}

/**
 * A negative radius selects defaultRadius, so the default of -1 gives 24dp and 0 gives square
 * corners. This is set after init, so it replaces any cornerRadius set there.
 */
inline fun ViewManager.flatButton(title: String, colors: ButtonColor, radius: Int = -1, init: SSFlatButton.() -> Unit) = ankoView({ SSFlatButton(title, colors, it) }, theme = 0) { init()
        cornerRadius = if (radius < 0) { defaultRadius } else { radius }
    }

inline fun ViewManager.borderButton(title: String, colors: ButtonColor, init: (SSFlatButton.() -> Unit)) = ankoView({ SSFlatButton(title, colors, ContextThemeWrapper(it, R.style.Widget_MaterialComponents_Button_OutlinedButton)) }, theme = 0) { init()
        setBorder(colors.backgroundColor)
    }

inline fun ViewManager.tabButton(title: String, colors: ButtonColor, init: (SSFlatButton.() -> Unit)) = ankoView({ SSFlatButton(title, colors, ContextThemeWrapper(it, R.style.TopShapeButton)) }, theme = 0) { init()

        // Colors are assigned before isSelected, so the tab starts with the disabled color set.
        this.colors = colors
        isSelected = false
        typeface = Ui.typefaceRegular
        textSize = Ui.textFontSize
        context.dip(8).let { setPadding(it, it, it, it) }
    }

/**
 * setTestButton runs after init, so its radius, font size and zero padding win.
 */
inline fun ViewManager.testButton(title: String, colors: ButtonColor, init: (SSFlatButton.() -> Unit)): SSFlatButton =
    ankoView({ SSFlatButton(title, colors, it) }, theme = 0) { init()
        setTestButton()
    }
