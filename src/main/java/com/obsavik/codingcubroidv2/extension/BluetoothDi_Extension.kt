/*
 * Read-only text views of scan results and GATT characteristics, whose setters take a value and
 * discard it.
 */
package com.obsavik.codingcubroidv2.extension

import android.bluetooth.BluetoothGattCharacteristic

import com.polidea.rxandroidble2.scan.ScanResult

var ScanResult.name: String
	get() = bleDevice.name ?: "[NO NAME]"
	set(@Suppress("UNUSED_PARAMETER") value) {}

var BluetoothGattCharacteristic.uuidString: String
	get() = uuid.toString().toLowerCase()
	set(@Suppress("UNUSED_PARAMETER") value) {}
