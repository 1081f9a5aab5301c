/*
 * Tracks a named BLE device by MAC address and firmware; its RxAndroidBle connection and
 * discovered services are mutable and nullable.
 */
package com.obsavik.codingcubroidv2.model

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices

data class ConnectedBle(val name: String, var connection: RxBleConnection?,
                        var service: RxBleDeviceServices?, var macaddress: String,
                        var firmware: Int)
