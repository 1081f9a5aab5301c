package com.obsavik.codingcubroidv2.extension

import com.obsavik.codingcubroidv2.base.MainApplication

/**
 * The receiver must be a string resource id, or the lookup throws.
 */
var Int.locale: String
	get() = MainApplication.applicationContext().resources.getString(this)
	set(@Suppress("UNUSED_PARAMETER") value) {}

// The same lookup in the two call forms that the screens use.
@JvmName("localeOf")
fun getLocale(id: Int) = id.locale

@JvmName("localeOfReceiver")
fun Int.getLocale() = locale
