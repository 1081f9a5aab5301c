/*
 * Pairing states, each holding a localized message that is read once when the enum initializes,
 * while SEARCH carries an empty message.
 */
package com.obsavik.codingcubroidv2.activity

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.extension.getLocale

enum class PairingStatus(val message: String) {
	START(R.string.pairing_start.getLocale()),
	SUCCESS(R.string.pairing_success.getLocale()),
	FAILED(R.string.pairing_failed.getLocale()),
	DISCONNECT(R.string.pairing_disconnect.getLocale()),
	SEARCH("")
}
