package com.obsavik.codingcubroidv2.bluetooth

/**
 * Shared top-level shortcut to the single BluetoothHelper instance.
 */
val bluetooth = BluetoothHelper.getInstance()
