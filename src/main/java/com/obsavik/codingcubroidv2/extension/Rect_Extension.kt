/*
 * Exposes a rect's area as width times height; writes are ignored.
 */
package com.obsavik.codingcubroidv2.extension

import android.graphics.Rect

var Rect.area: Int
	get() = width() * height()
	set(@Suppress("UNUSED_PARAMETER") value: Int) {}
