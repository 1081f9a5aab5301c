/*
 * Lookups that return the caller's default when the key is absent; a present key goes to the plain
 * JSONObject getter.
 */
package com.obsavik.codingcubroidv2.extension

import org.json.JSONObject

fun JSONObject.getString(name: String, default: String = ""): String {
	return if (has(name)) getString(name) else default
}
fun JSONObject.getInt(name: String, default: Int = 0): Int {
	return if (has(name)) getInt(name) else default
}
fun JSONObject.getBoolean(name: String, default: Boolean = false): Boolean {
	return if (has(name)) getBoolean(name) else default
}
