/*
 * Tints a drawable with SRC_ATOP, using a BlendModeColorFilter on Android Q and later and the
 * deprecated PorterDuff call before that.
 */
package com.obsavik.codingcubroidv2.extension

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build

fun Drawable.setTintColor(color: Int) {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
		colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
	} else {
		@Suppress("DEPRECATION")
		setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
	}
}
