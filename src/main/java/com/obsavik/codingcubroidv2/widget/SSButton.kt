/*
 * Provides an ImageView-based button that swaps its image by state, taking every image from one
 * base resource name plus fixed suffixes. The resting image depends on isEnabled and isSelected
 * and is picked again whenever either setter runs or a press ends. While a finger is down, the
 * highlighted variant for the current selection is shown. The ssButton extension lets Anko layouts
 * create the button inline.
 */
package com.obsavik.codingcubroidv2.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ViewManager
import android.widget.ImageView

import com.obsavik.codingcubroidv2.extension.resourceId

import org.jetbrains.anko.custom.ankoView

class SSButton: ImageView {
    /**
     * These are resource ids, one per state; a value of 0 or less counts as no image and leaves
     * the current image in place.
     */
    var normalId = 0
    var selectedId = 0
    var pressedId = 0
    var disableId = 0
    var selectedDisableId = 0
    var selectedPressedId = 0

    constructor(context: Context) : super(context)

    /**
     * For example, with base name "img_stage_btn_play" the pressed image is
     * "img_stage_btn_play_highlighted" and the selected disabled image is
     * "img_stage_btn_play_selected_disabled".
     */
    @SuppressLint("ClickableViewAccessibility")
    constructor(resourceName: String, context: Context) : this(context) {
        id = generateViewId()

        normalId = resourceName.resourceId
        selectedId = (resourceName + "_selected").resourceId
        pressedId = (resourceName + "_highlighted").resourceId
        disableId = (resourceName + "_disabled").resourceId
        selectedDisableId = (resourceName + "_selected_disabled").resourceId
        selectedPressedId = (resourceName + "_selected_highlighted").resourceId

        setImageResource(normalId)

        // Handled inside the touch callback, while the event is still valid and the parent can
        // still be told not to intercept.
        setOnTouchListener {
            _, motionEvent ->
            this@SSButton.parent.requestDisallowInterceptTouchEvent(true)

            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN-> {
                    val resourceId = if(isSelected) selectedPressedId else pressedId
                    // With no highlighted variant, the press keeps the current image.
                    if(resourceId > 0) {
                        setImageResource(resourceId)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    setDefaultImage()
                }
            }
            // Returning false leaves the event unconsumed, so the view's normal click handling,
            // including onClick listeners, still runs.
            false
        }
    }

    /**
     * Changing selection or enablement picks the resting image for the new state right away.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setDefaultImage()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setDefaultImage()
    }

    /**
     * Chooses among four resting images: when enabled, the selected or normal image; when
     * disabled, the selected-disabled or disabled image.
     */
    private fun setDefaultImage() {
        val resourceId = if(isEnabled) {
            if(isSelected) selectedId else normalId
        } else {
            if(isSelected) selectedDisableId else disableId
        }
        if(resourceId > 0) {
            setImageResource(resourceId)
        }
    }
}

/**
 * Anko DSL builder that creates an SSButton from the resource name, adds it to this ViewManager
 * and runs init on it.
 */
inline fun ViewManager.ssButton(resourceName: String, init: (SSButton.() -> Unit)): SSButton {
    return ankoView({ ctx: Context -> SSButton(resourceName, ctx) }, theme = 0) { init() }
}
