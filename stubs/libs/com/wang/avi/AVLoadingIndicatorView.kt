// Replaces AVLoadingIndicatorView (com.wang.avi): shows a plain dot in its colour instead of the animations.
package com.wang.avi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

class AVLoadingIndicatorView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    @set:JvmName("putIndicatorColor")
    var indicatorColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    fun setIndicatorColor(color: Int) {
        indicatorColor = color
    }

    /** Every indicator is drawn as the same dot. */
    fun setIndicator(name: String) = Unit

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    /**
     * Shows at once; the library's smoothToShow fades the view in.
     */
    fun smoothToShow() = show()

    override fun onDraw(canvas: Canvas) = canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
}
