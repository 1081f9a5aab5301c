/*
 * Callback contract for Bluetooth LE events: scan results, connection and disconnection of a
 * device at a slot index, and values or firmware read per cubroid.
 */
package com.obsavik.codingcubroidv2.interface_

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.scan.ScanResult

interface BluetoothListener {
    fun scanBleDevices(scanResult: ScanResult)
    fun connected(
        index: Int,
        connection: RxBleConnection,
        service: RxBleDeviceServices,
        macAddress: String
    )

    /**
     * The throwable defaults to null, so a disconnect can be reported without an error.
     */
    fun disconnected(index: Int, macAddress: String, throwable: Throwable? = null)
    fun readValue(cubroid: String, value: Int)
    fun readFirmware(cubroid: String, value: Int)
}
