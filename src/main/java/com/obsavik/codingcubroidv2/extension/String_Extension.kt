/*
 * Parses hex text into bytes and looks up drawable resource ids by name in the application's
 * package.
 */
package com.obsavik.codingcubroidv2.extension

import com.obsavik.codingcubroidv2.base.MainApplication

fun String.hexStringToByteArray(): ByteArray {
	// An odd trailing character is dropped; "0aff" gives bytes 10 and -1.
	val len = this.length / 2
	val result = ByteArray(len)
	for (i in 0 until len) {
		val substring = substring(i * 2, i * 2 + 2)
		result[i] = substring.toInt(16).toByte()
	}
	return result
}
var String.resourceId: Int
	get() {
		return MainApplication.applicationContext().resources.getIdentifier(this, "drawable", MainApplication.applicationContext().packageName)
	}
	set(@Suppress("UNUSED_PARAMETER") value) {}
