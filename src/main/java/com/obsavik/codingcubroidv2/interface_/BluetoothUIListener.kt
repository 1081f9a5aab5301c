/*
 * Callbacks that push read values and per-slot pairing status to the UI.
 */
package com.obsavik.codingcubroidv2.interface_

import com.obsavik.codingcubroidv2.activity.PairingStatus

interface BluetoothUIListener {
    fun readValue(cubroid: String, value: Int)
    fun setPairingStatus(index: Int, status: PairingStatus)
}
