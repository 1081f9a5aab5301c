// Stand-in for the physical blocks: simulated Bluetooth LE peripherals on Robolectric's shadows.
package com.obsavik.codingcubroidv2.blocks

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object SimulatedBlocks {
    const val FIRMWARE = "00002a26-0000-1000-8000-00805f9b34fb"
    val adapter: BluetoothAdapter get() = BluetoothAdapter.getDefaultAdapter()

    // Bluetooth on, and location allowed as a person would in the phone's settings.
    fun enable() {
        shadowOf(adapter).setEnabled(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    // One switched-on block of each kind (two DC motors), group 1, MACs C0:BE:00:00:00:01 to 07.
    fun place() = listOf("BnL Sensor", "Proximity", "Sound", "DC Motor", "DC Motor", "LED Matrix", "Master")
        .mapIndexed { i, name -> SimulatedBlock(name, 1, "C0:BE:00:00:00:0${i + 1}").apply { advertise() } }

    // Runs the paused main looper, its clock keeping pace with the real one, until cond holds:
    // RxAndroidBle works on real threads.
    fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (cond()) return true
            Thread.sleep(10)
        }
        return false
    }
}

// While switched on and not connected it advertises "name-group" every 100 ms on the main looper
// (where a phone delivers scan results); it serves its characteristics from cubroid.json and the
// firmware one, answers reads from its own state and records every write (uuid, hex) in order.
class SimulatedBlock(val name: String, group: Int, val mac: String) {
    private val ble = JSONObject(RuntimeEnvironment.getApplication().assets.open("cubroid.json")
        .reader().readText()).getJSONArray("ble")
    private val lightUuid = ble.getJSONObject(0).getString("characteristic")
    val uuids = (0 until ble.length()).map { ble.getJSONObject(it) }
        .filter { it.getString("name") == name || it.getString("name").startsWith("$name.") }
        .map { it.getString("characteristic") }
    private val fullName = "$name-%04d".format(group)
    private val device = SimulatedBlocks.adapter.getRemoteDevice(mac)
    private val values = ConcurrentHashMap<String, ByteArray>()
    val writes = CopyOnWriteArrayList<Pair<String, String>>()
    @Volatile var firmware = "20181226"
    @Volatile var linked = false
        private set
    @Volatile private var on = false
    @Volatile private var gatt: BluetoothGatt? = null

    // Two bytes; the light sensor's little-endian, as the app reverses them.
    fun setValue(value: Int, uuid: String = uuids[0]) {
        val bytes = byteArrayOf((value shr 8).toByte(), value.toByte())
        values[uuid] = if (uuid == lightUuid) bytes.reversedArray() else bytes
    }

    // Switches the block on (in range, advertising).
    fun advertise() {
        if (on) return
        on = true
        shadowOf(device).setName(fullName)
        shadowOf(device).setGattConnectionInterceptor { connect(it) }
        val record = ScanRecord.parseFromBytes(byteArrayOf((fullName.length + 1).toByte(), 9) + fullName.toByteArray())
        val main = Handler(Looper.getMainLooper())
        main.post(object : Runnable {
            override fun run() {
                if (!on) return
                val result = ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos())
                if (!linked) shadowOf(SimulatedBlocks.adapter.bluetoothLeScanner).scanCallbacks
                    .forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
                main.postDelayed(this, 100)
            }
        })
    }

    // Switches the block off: advertising stops and the link drops (status 8, timeout) as on a
    // phone; the shadow GATT stays connected until the app's disconnect() answers it.
    fun dropLink() {
        on = false
        gatt?.let { shadowOf(it).gattCallback.onConnectionStateChange(it, 8, BluetoothProfile.STATE_DISCONNECTED) }
    }

    private fun connect(g: BluetoothGatt) {
        if (!on) return // switched off: the app's connect times out
        if (gatt == null) shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java))
            .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device)
        gatt = g
        val service = BluetoothGattService(UUID.fromString(uuids[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        (uuids + SimulatedBlocks.FIRMWARE).forEach {
            val ch = BluetoothGattCharacteristic(UUID.fromString(it),
                BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE)
            ch.value = ByteArray(0)
            service.addCharacteristic(ch)
        }
        shadowOf(g).addDiscoverableService(service)
        shadowOf(g).setGattCallback(Link(shadowOf(g).gattCallback))
        shadowOf(g).notifyConnection(mac)
    }

    // Wraps the app's GATT callback: answers reads from the block's state and records writes.
    private inner class Link(val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) {
            linked = state == BluetoothProfile.STATE_CONNECTED
            app.onConnectionStateChange(g, status, state)
        }
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, v: ByteArray, status: Int) {
            val id = c.uuid.toString()
            c.value = if (id == SimulatedBlocks.FIRMWARE) firmware.toByteArray() else values[id] ?: ByteArray(2)
            app.onCharacteristicRead(g, c, c.value, status)
        }
        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            writes.add(c.uuid.toString() to c.value.joinToString("") { "%02x".format(it) })
            app.onCharacteristicWrite(g, c, status)
        }
    }
}
