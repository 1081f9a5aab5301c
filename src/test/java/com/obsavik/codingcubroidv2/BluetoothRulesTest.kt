/*
 * Checks the rules of the shared bluetooth object, mostly through proxy connections: which scan
 * results are accepted, how actions are split over the motor slots, how reads are decoded, and how
 * lost blocks are kept and reconnected. Every write and every listener callback is logged in
 * writes, statuses and values. reset clears all slots and listeners before each test, because
 * bluetooth is a single object shared by every test in the process.
 */
package com.obsavik.codingcubroidv2

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import com.obsavik.codingcubroidv2.activity.PairingStatus
import com.obsavik.codingcubroidv2.blocks.SimulatedBlock
import com.obsavik.codingcubroidv2.blocks.SimulatedBlocks
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.interface_.BluetoothUIListener
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.DataHelper
import com.obsavik.codingcubroidv2.widget.ActionView
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.scan.ScanCallbackType
import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.Single
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BluetoothRulesTest {
    /**
     * Each entry reads "slot:hex", so the tests check the order across slots as well as the bytes.
     */
    private val writes = mutableListOf<String>()
    private val statuses = mutableListOf<Pair<Int, PairingStatus>>()
    private val values = mutableListOf<Pair<String, Int>>()
    /**
     * One recorder serves as both listener and goListener, so callbacks from either land in the
     * same lists.
     */
    private val recorder = object : BluetoothUIListener {
        override fun readValue(cubroid: String, value: Int) { values.add(cubroid to value) }
        override fun setPairingStatus(index: Int, status: PairingStatus) { statuses.add(index to status) }
    }

    /**
     * For example, mac(20) is C0:BE:00:00:01:14, because the last byte is the index in two hex
     * digits.
     */
    private fun mac(i: Int) = "C0:BE:00:00:01:%02X".format(i)

    /**
     * Builds a scan result for the address through the client's device lookup. A given name is set
     * on the shadow of the adapter's device for that address; without one, no name is set.
     */
    private fun result(mac: String, name: String? = null) = bluetooth.service.rxBleClient.getBleDevice(mac).let {
        name?.let { n -> shadowOf(SimulatedBlocks.adapter.getRemoteDevice(mac)).setName(n) }
        ScanResult(it, -50, 0, ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null)
    }

    // Gives a slot a stand-in connection that records writes as "slot:hex" and answers reads with `reads`.
    private fun link(slot: Int, reads: Map<String, ByteArray> = emptyMap()) = bluetooth.connectedBle[slot].run {
        // The proxy answers only two calls. writeCharacteristic echoes the bytes and logs them.
        // readCharacteristic answers from reads by characteristic uuid, and getValue throws on an
        // unknown uuid. Every other method returns null.
        connection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RxBleConnection::class.java)) { _, m, args ->
            val ch = args?.get(0) as? BluetoothGattCharacteristic
            when (m.name) {
                "writeCharacteristic" -> Single.just(args!![1] as ByteArray)
                    .also { writes.add("$slot:" + (args[1] as ByteArray).joinToString("") { "%02x".format(it) }) }
                "readCharacteristic" -> Single.just(reads.getValue(ch!!.uuid.toString()))
                else -> null
            }
        } as RxBleConnection
        // The service holds the slot's own characteristic, the firmware characteristic and any
        // read characteristics. distinct stops a uuid that reads repeats from being added twice.
        val gatt = BluetoothGattService(UUID.randomUUID(), 0)
        (listOf(DataHelper.getInstance().getUuid(name), SimulatedBlocks.FIRMWARE) + reads.keys).distinct()
            .forEach { gatt.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString(it), 0, 0)) }
        service = RxBleDeviceServices(listOf(gatt))
        // The address follows the slot number; slot 3, for example, gets C0:BE:00:00:01:03.
        macaddress = mac(slot)
    }

    @Before
    fun reset() {
        // Emptying every slot before prepare keeps links left by earlier tests from occupying
        // slots.
        bluetooth.connectedBle.forEach { it.connection = null; it.service = null; it.macaddress = "" }
        bluetooth.prepare()
        bluetooth.connectMode = true
        bluetooth.listener = recorder
        bluetooth.goListener = recorder
        bluetooth.configListener = null
    }

    @Test
    fun scanResultsNeedTheTargetsNameInTheGroupAFreeSlotAndInHandlingModeAPairedAddress() {
        AppPreference.group = 1
        bluetooth.targetCubroid = "Sound"
        // A device with no name is rejected.
        assertFalse(bluetooth.verifyScanResult(result(mac(20))))
        // In group 1, the target with suffix -0001 passes, and so does the bare target name.
        // Suffix -0002 and another block's name are rejected.
        assertEquals(listOf(true, false, true, false), listOf("Sound-0001", "Sound-0002", "Sound", "Proximity-0001")
            .mapIndexed { i, name -> bluetooth.verifyScanResult(result(mac(21 + i), name)) })
        // Group 0 accepts the -0002 suffix.
        AppPreference.group = 0
        assertTrue(bluetooth.verifyScanResult(result(mac(25), "Sound-0002")))
        // Once slot 2 is linked, the Sound target has no free slot, so even a -0001 Sound name is
        // rejected.
        link(2)
        assertFalse(bluetooth.verifyScanResult(result(mac(26), "Sound-0001")))

        // A DC Motor name is accepted for the DC Motor2 target, even with slot 3 linked.
        bluetooth.targetCubroid = "DC Motor2"
        link(3)
        assertTrue(bluetooth.verifyScanResult(result(mac(27), "DC Motor-0001")))

        // With connectMode false, only the address already stored in a slot passes, whatever its
        // suffix and whatever the target. An unknown address is rejected even with a plausible
        // name.
        bluetooth.connectMode = false
        bluetooth.connectedBle[5].macaddress = mac(28)
        assertTrue(bluetooth.verifyScanResult(result(mac(28), "LED Matrix-0002")))
        assertFalse(bluetooth.verifyScanResult(result(mac(29), "LED Matrix-0001")))
    }

    @Test
    fun actionsSplitTheDcPairSwapItOnReverseSendDcMotor3ToTheSecondMotorAndSkipRest() {
        // Slots 3, 4 and 5 are linked so that writes to the motor pair and the LED slot are
        // logged.
        link(3)
        link(4)
        link(5)
        fun action(cubroid: String, command: String) = ActionView(Screen.app).also { it.cubroid = cubroid; it.command = command }
        // A two-part command goes to slots 3 and 4 in order, and the true flag swaps the parts. DC
        // Motor3 goes only to slot 4, a one-part DC Motor command goes to slot 3, and "rest" sends
        // nothing.
        bluetooth.write(action("DC Motor2", "ff00, 00ff"), false)
        bluetooth.write(action("DC Motor2", "ff00, 00ff"), true)
        bluetooth.write(action("DC Motor3", "0f0f"), true)
        bluetooth.write(action("DC Motor", "f000"), true)
        bluetooth.write(action("LED Matrix", "rest"), false)
        assertEquals(listOf("3:ff00", "4:00ff", "3:00ff", "4:ff00", "4:0f0f", "3:f000"), writes)
    }

    @Test
    fun readsGiveFirmwareAsTextAndTheLightSensorsBytesSwapped() {
        // The firmware bytes are ASCII text, 20190305. The light sensor's bytes 34 12 are read low
        // byte first, giving 0x1234, while the touch bytes 00 01 read as 1.
        link(0, mapOf(SimulatedBlocks.FIRMWARE to "20190305".toByteArray(),
            DataHelper.getInstance().lightSensorUuid to byteArrayOf(0x34, 0x12),
            DataHelper.getInstance().getUuid("BnL Sensor.touch") to byteArrayOf(0x00, 0x01)))
        bluetooth.readFirmware(0)
        bluetooth.read("BnL Sensor")
        bluetooth.read("BnL Sensor.touch")
        // Reads answer asynchronously, so the test waits for two values and one status before
        // checking.
        assertTrue(SimulatedBlocks.waitFor { values.size == 2 && statuses.size == 1 })
        assertEquals(setOf("BnL Sensor" to 0x1234, "BnL Sensor.touch" to 1), values.toSet())
        // The firmware text is kept per slot and returned as the number 20190305.
        assertEquals(20190305, bluetooth.getFirmwareDate(0))
    }

    @Test
    fun handlingModeKeepsLostAddressesScanningAndReconnectsThemFromTheQueue() {
        // In handling mode, a first disconnect reports DISCONNECT and a repeated one reports
        // FAILED. The slot keeps its address so it can reconnect.
        bluetooth.connectMode = false
        link(1)
        bluetooth.disconnected(1, mac(1))
        bluetooth.disconnected(1, mac(1))
        assertEquals(listOf(1 to PairingStatus.DISCONNECT, 1 to PairingStatus.FAILED), statuses)
        assertEquals(mac(1), bluetooth.connectedBle[1].macaddress)

        // An empty disposable marks a scan as running, so the test can see whether popScanResult
        // drops it.
        bluetooth.service.scanDisposable = Disposables.empty()
        bluetooth.popScanResult()
        assertTrue(bluetooth.service.scanDisposable != null) // slot 1 still waits for its block
        bluetooth.scanedBleDevices.addAll(listOf(result(mac(40)), result(mac(41))))
        // While slot 5 is connecting, popScanResult leaves the queue alone. With connectingIndex
        // at -1 it drains the queue; neither address belongs to a slot, so nothing starts and the
        // index stays -1.
        bluetooth.connectingIndex = 5
        bluetooth.popScanResult()
        assertEquals(2, bluetooth.scanedBleDevices.size)
        bluetooth.connectingIndex = -1
        bluetooth.popScanResult()
        assertEquals(listOf(0, -1), listOf(bluetooth.scanedBleDevices.size, bluetooth.connectingIndex))

        // Outside handling mode, a disconnect clears the slot's address.
        bluetooth.connectMode = true
        bluetooth.disconnected(1, mac(1))
        assertEquals("", bluetooth.connectedBle[1].macaddress)
        bluetooth.connectMode = false

        // The one real connection of this class: a paired Sound block back in range.
        SimulatedBlocks.enable()
        // The block advertises under slot 2's address. popScanResult passes over mac(42), starts
        // slot 2 with START, and reports SUCCESS once the link is up.
        val sound = SimulatedBlock("Sound", 1, mac(2)).apply { advertise() }
        bluetooth.connectedBle[2].macaddress = sound.mac
        bluetooth.scanedBleDevices.addAll(listOf(result(mac(42)), result(sound.mac)))
        statuses.clear()
        bluetooth.popScanResult()
        assertEquals(listOf(2, 2 to PairingStatus.START), listOf(bluetooth.connectingIndex, statuses.last()))
        assertTrue(SimulatedBlocks.waitFor { bluetooth.isConnected(2) && sound.linked })
        assertEquals(-1, bluetooth.connectingIndex)
        assertTrue(statuses.contains(2 to PairingStatus.SUCCESS))
        // Slot 1's address was cleared above, so with slot 2 linked no slot still waits, and the
        // scan is dropped.
        assertNull(bluetooth.service.scanDisposable)
    }
}
