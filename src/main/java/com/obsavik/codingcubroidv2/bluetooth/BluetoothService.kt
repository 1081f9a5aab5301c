/*
 * Wraps RxAndroidBle to scan for BLE devices, connect to them, and read or write GATT
 * characteristics, passing every result to the single listener. A scan and any number of
 * connections can run at once. The scan's subscription is kept in scanDisposable and each
 * connection's in eDisposable, so they can be stopped later. Connection callbacks reach the
 * listener on the main thread, and so do read results.
 */
package com.obsavik.codingcubroidv2.bluetooth

import android.bluetooth.BluetoothGattCharacteristic

import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanSettings
import com.obsavik.codingcubroidv2.base.MainApplication
import com.obsavik.codingcubroidv2.extension.uuidString
import com.obsavik.codingcubroidv2.extension.hexStringToByteArray
import com.obsavik.codingcubroidv2.extension.toHexString
import com.obsavik.codingcubroidv2.interface_.BluetoothListener
import com.obsavik.codingcubroidv2.library.DataHelper
import com.obsavik.codingcubroidv2.library.Utility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

class BluetoothService {
    var rxBleClient: RxBleClient
    var listener: BluetoothListener? = null

    var scanDisposable: Disposable? = null
    /**
     * Keyed by device, so a second establishConnection for the same address replaces the stored
     * entry.
     */
    var eDisposable = mutableMapOf<RxBleDevice, Disposable?>()

    init {
        // RxJava's error handler is process-wide, so each new instance replaces any handler set
        // before. Only UndeliverableException is swallowed; anything else is rethrown.
        RxJavaPlugins.setErrorHandler { throwable ->
            when (throwable) {
                is UndeliverableException -> {
                    // errors that arrive after disposal are ignored
                }

                else -> throw throwable
            }
        }
        rxBleClient = RxBleClient.create(MainApplication.applicationContext())
    }


    fun disconnectAll() {
        eDisposable.forEach { (_, disposable) ->
            disposable?.dispose()
        }
        // Disposing each entry also fires that connection's doFinally, so the listener hears
        // disconnected for every device that was still open.
        eDisposable.clear()
    }


    fun scanBleDevices() {
        // Low-latency mode with all matches reports every advertisement, so the listener can get
        // the same device many times until disposeScanBleDevices is called.
        scanDisposable = rxBleClient.scanBleDevices(
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build()
        ).subscribe(
            {
                listener?.scanBleDevices(scanResult = it)
            }, {
                Utility.debug("Scan Error: $it")
            }
        )
    }


    fun disposeScanBleDevices() {
        scanDisposable?.dispose()
        // Cleared so a repeated call only runs a null-safe no-op.
        scanDisposable = null
    }


    fun establishConnection(
        macAddress: String,
        index: Int
    ) {
        val device = rxBleClient.getBleDevice(macAddress)
        // Captured inside flatMapSingle so the success callback can pass the connection along with
        // the discovered services.
        var connection: RxBleConnection? = null

        val disposable =
            device.establishConnection(false)
                .flatMapSingle {
                    connection = it
                    it.discoverServices()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // Runs on completion, error or dispose; after an error the listener hears
                    // disconnected twice, first with the throwable.
                    listener?.disconnected(index = index, macAddress = macAddress)
                }
                .subscribe(
                    {
                        if (connection != null) {
                            listener?.connected(
                                index = index,
                                connection = connection!!,
                                service = it,
                                macAddress = macAddress
                            )
                        }
                    },
                    {
                        listener?.disconnected(index = index, macAddress = macAddress, throwable = it)
                    }
                )
        eDisposable.put(device, disposable)
    }



    fun readValueFrom(
        connection: RxBleConnection,
        characteristic: BluetoothGattCharacteristic,
        cubroid: String,
    ) {
        connection.readCharacteristic(characteristic)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // an 8-byte value carries the firmware version as text
                    if (it.size == 8) {
                        // The 8 bytes are read as UTF-8 digits, so "00000123" gives 123;
                        // non-numeric text gives 0.
                        val firmware = it.toString(Charsets.UTF_8).toIntOrNull()
                        listener?.readFirmware(cubroid, firmware ?: 0)
                    } else {
                        val value =
                            if (characteristic.uuidString == DataHelper.getInstance().lightSensorUuid) {
                                // The light sensor's bytes are reversed before hex conversion, so
                                // they are read as one number with the highest byte first.
                                it.reversedArray().toHexString()
                            } else {
                                it.toHexString()
                            }
                        // Hex text above Int.MAX_VALUE, or an empty read, makes toIntOrNull return
                        // null and reports 0.
                        listener?.readValue(cubroid, value.toIntOrNull(16) ?: 0)
                    }
                },
                {

                }
            )
    }

    fun writeValueTo(
        connection: RxBleConnection,
        characteristic: BluetoothGattCharacteristic,
        command: String
    ) {
        // No scheduler is set and both callbacks are empty, so the outcome of the write is never
        // reported to the listener.
        connection.writeCharacteristic(
            characteristic,
            command.hexStringToByteArray()
        ).subscribe(
            {

            },
            {

            }
        )
    }
}
