/*
 * Helpers for view visibility, geometry, background styling and snapshots. remakeLeftTop re-pins a
 * view inside an Anko constraint layout, optionally animating the change, and setCornerRadius
 * gives the view its own copy of the rounded drawable before recoloring it.
 */
package com.obsavik.codingcubroidv2.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.transition.ChangeBounds
import android.transition.Scene
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.base.MainApplication

import org.jetbrains.anko.constraint.layout._ConstraintLayout

/**
 * Only INVISIBLE reads as hidden, so a GONE view reports false; setting false makes the view
 * VISIBLE.
 */
var View.isHidden: Boolean
	get() = visibility == View.INVISIBLE
	set(value) { visibility = if (value) View.INVISIBLE else View.VISIBLE }

var View.frame: Rect
    get() = Rect(left, top, right, bottom)
    set(@Suppress("UNUSED_PARAMETER") value) {}

var View.glovalFrame: Rect
	get() = glovalFrame(this)
	set(@Suppress("UNUSED_PARAMETER") value) {}

/**
 * Uses window coordinates: a 30x40 view at (10, 20) in the window gives Rect(10, 20, 40, 60).
 */
private fun glovalFrame(view: View): Rect {
	val location = IntArray(2)
	view.getLocationInWindow(location)
	return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
}

fun View.getImageId(name: String): Int {
	return resources.getIdentifier(name, "drawable", MainApplication.applicationContext().packageName)
}

fun View.remakeLeftTop(endId: Int, left: Int = 0, top: Int = 0, duration: Long, completed: () -> Unit) {
	val constraintLayout = parent as? _ConstraintLayout
	constraintLayout?.apply {
		val set = ConstraintSet()
		set.clone(this)

		// Clearing the right edge leaves the new left constraint alone to set horizontal position.
		set.clear(this@remakeLeftTop.id, ConstraintSet.RIGHT)

		set.connect(this@remakeLeftTop.id, ConstraintSet.LEFT, endId, ConstraintSet.LEFT, left)
		set.connect(this@remakeLeftTop.id, ConstraintSet.TOP, endId, ConstraintSet.TOP, top)

		// The transition starts before the set is applied below, so that change is what animates;
		// with zero duration it applies at once and completed is not called.
		if (duration > 0) {
            TransitionManager.go(Scene(this), ChangeBounds().apply {
                setDuration(duration)
                addListener(object: Transition.TransitionListener {
                    override fun onTransitionEnd(transition: Transition) { completed.invoke() }
                    override fun onTransitionResume(transition: Transition) {}
                    override fun onTransitionPause(transition: Transition) {}
                    override fun onTransitionCancel(transition: Transition) {}
                    override fun onTransitionStart(transition: Transition) {}
                })
            })
        }
		set.applyTo(this)
	}
}

fun View.setCornerRadius(backgroundColor: Int, radius: Int, strokeWidth: Int = 0, strokeColor: Int = 0) {
	// The copy made through the constant state means recoloring below changes only this view's
	// background.
	resources.getDrawable(R.drawable.rounded, null).mutate().apply {
		background = constantState?.newDrawable()
	}
	val background = (background as? GradientDrawable)
	background?.apply {
		setColor(backgroundColor)
		cornerRadius = radius.toFloat()
		if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
	}
}
fun View.getBitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Background is drawn first so content sits on top; a null background leaves the bitmap
    // transparent.
    background?.draw(canvas) ?: canvas.drawColor(Color.TRANSPARENT)
    draw(canvas)
    return bitmap
}
