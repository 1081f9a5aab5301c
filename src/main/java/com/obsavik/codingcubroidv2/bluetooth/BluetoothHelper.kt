package com.obsavik.codingcubroidv2.bluetooth

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper

import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.scan.ScanResult
import com.obsavik.codingcubroidv2.activity.PairingStatus
import com.obsavik.codingcubroidv2.extension.name
import com.obsavik.codingcubroidv2.extension.uuidString
import com.obsavik.codingcubroidv2.interface_.BluetoothListener
import com.obsavik.codingcubroidv2.interface_.BluetoothUIListener
import com.obsavik.codingcubroidv2.library.AppPreference
import com.obsavik.codingcubroidv2.library.DataHelper
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.model.ConnectedBle
import com.obsavik.codingcubroidv2.widget.ActionView

/**
 * The position in connectedBle is the device index used everywhere. The list is filled once from
 * bleNames() and is never resized, so indices stay stable.
 */
class BluetoothHelper : BluetoothListener {
    companion object {
        @Volatile
        private var instance: BluetoothHelper? = null

        fun getInstance(): BluetoothHelper {
            // Double-checked locking: the @Volatile field lets later callers skip the lock once
            // the instance exists.
            return instance ?: synchronized(this) { instance ?: BluetoothHelper().also { instance = it } }
        }
    }

    /**
     * Lowercased so it can be compared directly with getUuidString() in readFirmware.
     */
    private val UUID_FIRMWARE = "00002A26-0000-1000-8000-00805F9B34FB".toLowerCase()

    //블루투스 장치가 연결되면 리스너로 알려줌
    var listener: BluetoothUIListener? = null // 메인화면 리스너
    var goListener: BluetoothUIListener? = null // Go 화면 리스너
    var configListener: BluetoothUIListener? = null// 장치설정 리스너

    var scanedBleDevices: ArrayList<ScanResult> = java.util.ArrayList() //검색된 블루투스 장치들
    var connectedBle: ArrayList<ConnectedBle> = java.util.ArrayList()   //각 장치들의 Connection
    /**
     * -1 means no connection is in progress. While it is 0 or more, popScanResult() will not start
     * another connection.
     */
    var connectingIndex = -1                                //현재 연결작업중인 장치 index
    var connectingMacAddress = ""

    var service: BluetoothService = BluetoothService()
    var allDisconnect = false                               //연결종료인가?

    var connectMode = true                                  // true : 패어링 모드,   false : 핸들링 모드
    var targetCubroid : String = ""                         // 패어링할 큐브로이드 이름

    init {
        service.listener = this

        // Each slot starts empty: no connection, no service, no address, firmware 0.
        dataHelper.bleNames().forEach {
            connectedBle.add(ConnectedBle(it, null, null, "", 0))
        }
    }

    fun prepare() {
        connectingIndex = -1
        connectingMacAddress = ""
        scanedBleDevices.clear()
        allDisconnect = false
    }

    fun disconnectAll() {
        allDisconnect = true
        service.disconnectAll()
    }

    fun linkFirmwareApp() {
        // Set before disconnecting, so disconnected() does not rescan or report to the main and
        // config listeners.
        allDisconnect = true
        disposeScanBleDevices()
        service.disconnectAll()
    }

    fun scanBleDevices() {
        service.scanBleDevices()
    }

    fun disposeScanBleDevices() {
        service.disposeScanBleDevices()
    }

    //연결되었나 알아보기
    fun isConnected(name: String): Boolean {
        return isConnected(bleNameToIndex(name))
    }

    //특정 장치 연결되였나!
    fun isConnected(index: Int): Boolean {
        // Throws when index is -1, for example when a name passed to the String overload is not in
        // bleNames().
        return connectedBle[index].connection != null
    }

    //줄연결 작업중인가 알아보기
    fun isConnecting(name: String): Boolean {
        val index = bleNameToIndex(name)
        return index == connectingIndex
    }

    //BLE 장치 이름을 index로!
    fun bleNameToIndex(name: String): Int {
        return connectedBle.map { t -> t.name }.indexOf(name)
    }

    //펌웨어 날자 얻기
    fun getFirmwareDate(index: Int): Int {
        return connectedBle[index].firmware
    }

    //DC모터 2개 모두 연결되였는가?
    fun hasAllDcMotor(): Boolean {
        // Slots 3 and 4 are assumed to hold the two DC motors in bleNames() order.
        return isConnected(3) && isConnected(4)
    }

    //scan한 장치가 유효한 장치인지 판근한다.
    fun verifyScanResult(scanResult: ScanResult): Boolean {
        //값이 있는가?
        if (scanResult.name.isNullOrEmpty()) return false // 장치의 이름이 없으면 틀림
        //이미 연결작업중인의 장치인가?
        if (connectingMacAddress == scanResult.bleDevice.macAddress) return false
        //이미 검색목록에 있는 장치인가?
        if (scanedBleDevices
                .map { t -> t.bleDevice.macAddress }
                .contains(scanResult.bleDevice.macAddress)
        )
            return false
        //페어링, 전송모드에 따라 적용
        if (!connectMode) {
            //핸들링 모드일때는 Scan된것들중 연결된것만 받는다.
            return connectedBle
                .map { t -> t.macaddress }
                .contains(scanResult.bleDevice.macAddress)
        }

        val splits = scanResult.name.split("-")
        //BLE 장치 이름을 얻는다.
        val ccbName = splits.firstOrNull() ?: ""
        if (!dataHelper.bleNames().contains(ccbName))
            return false
        // The part after the first "-" carries a group number in its first four characters. For
        // example "name-0012xx" gives 12, and it is rejected when AppPreference.group is 12 or
        // more and differs. If the number does not parse, or the group is 0 or less, the filter is
        // skipped.
        splits.getOrNull(1)?.let { text ->
            if (text.length > 3) {
                val group = text.substring(0, 4).toIntOrNull()
                group?.let { n ->
                    if (AppPreference.group > 0 && AppPreference.group != n)
                        return false // 장치의 번호가 맞지 않으면 틀림
                }
            }
        }
        //DCMOTOR인가?
        if (isDCMotor(ccbName)) {
            //wait가능한 DC모터가  있는가?
            if (waitDCMotors().isEmpty()) return false
        } else {
            //이미 연결되었는가?
            if (connectedBle
                    .filter { t -> t.connection != null }
                    .map { t -> t.name }
                    .contains(ccbName)
            )
                return false
        }
        //스캔한 장치 이름이 타겟과 같은가?
        val tempName = targetCubroid.let {
            // Both DC motor names are matched against the advertised base motor name, because
            // every DC motor module advertises the same name. Which slot it takes is decided later
            // by waitDCMotors().
            if (it == dataHelper.dcMotor2) dataHelper.dcMotor else it
        }
        return tempName == ccbName
    }

    fun isDCMotor(name: String): Boolean {
        return dataHelper.dcMotor == name
    }

    //wait상태인 DC모터를 돌려준다.
    fun waitDCMotors(): List<String> {
        return connectedBle
            .filter { t -> t.name.startsWith(dataHelper.dcMotor) }
            .filter { t -> t.connection == null }
            .map { t -> t.name }
    }

    //Scan한 BLE 장치를 처리하는데 호출된다.
    fun popScanResult() {
        //검색된 장치가 없는가?
        if (scanedBleDevices.size == 0) {
            //핸들링 모드에서는 검색장치를 다 지울수 있다.
            if (!connectMode) {// if not pair-device, dispose scan state
                // In handling mode, scanning stops only when no known address is still waiting for
                // a connection. A paired device that has not come back yet keeps the scan alive.
                if (connectedBle
                        .filter { t -> (t.macaddress.isNotEmpty() && t.connection == null) } //연결작업중인것이 있는가?
                        .count() == 0                                             //연결작업중인것이 없으면
                ) {
                    disposeScanBleDevices()                                            //검색작업을 종료한다.
                }
            }
            return
        }

        //이미 연결작업중인가?
        if (connectingIndex >= 0)
            return

        var index = -1
        scanedBleDevices.firstOrNull()?.let { result ->
            if (connectMode) {
                //BLE 장치 이름을 얻는다.
                index = getWaitIndex(result.name.split("-").firstOrNull() ?: "")
            } else {
                //검색된 장치의 주소로 폐어링명단에서 검색한다.
                connectedBle.forEachIndexed { _index, ccbObject ->
                    if (ccbObject.macaddress == result.bleDevice.macAddress)
                        index = _index
                }
            }

            //정확히 검색되였으면 연결작업을 진행한다.
            if (index >= 0) {
                connectingIndex = index
                connectingMacAddress = result.bleDevice.macAddress
                //연결작업 진행
                service.establishConnection(connectingMacAddress, index)

                listener?.setPairingStatus(index, PairingStatus.START)       // 장치선택기 장치에 연결진행상태 알려줌
                goListener?.setPairingStatus(index, PairingStatus.START)    // 장치선택기 장치에 연결진행상태 알려줌
                configListener?.setPairingStatus(index, PairingStatus.START)    // 장치선택기 장치에 연결진행상태 알려줌
            }
        }
        //이번에 처리할 장치를 검색목록에서 지운다.
        if(scanedBleDevices.indices.contains(0))
            scanedBleDevices.removeAt(0)

        if (index < 0)
            // Nothing was connected for this entry and it has already been removed, so the next
            // queued scan result is tried at once. The recursion ends when the list empties or a
            // connection starts.
            popScanResult()
    }

    //Scan한 BLE 장치를 처리하는데 호출된다.
    fun popScanResult(index: Int) {
        val result = scanedBleDevices[index]//조종기에서 선택기를 거쳐 넘어온 장치
        // The slot comes from targetCubroid, not from the scanned name. targetCubroid must be set
        // before this is called, or the index is -1.
        connectingIndex = bleNameToIndex(targetCubroid)
        connectingMacAddress = result.bleDevice.macAddress
        //연결작업 진행
        service.establishConnection(connectingMacAddress, connectingIndex)

        listener?.setPairingStatus(connectingIndex, PairingStatus.START)       // 장치선택기 장치에 연결진행상태 알려줌
    }

    //이름을 장치 index로 변환
    fun getWaitIndex(name: String): Int {
        var index = -1
        when {
            isDCMotor(name) -> {                 //DCMOTOR인가?
                val motorName = waitDCMotors().firstOrNull()
                if (motorName != null)                   //wait상태인 DC Motor가 있는가?
                    index = connectedBle.map { t -> t.name }.indexOf(motorName)
            }
            else -> {
                // A slot is returned only when it is still unconnected. A name that is already
                // connected gives -1.
                index = if (connectedBle
                        .filter { t -> t.connection == null }         //연결되지 않은것들
                        .filter { t -> t.name == name }            // 서로 같은것
                        .count() != 0
                )
                    connectedBle.map { t -> t.name }.indexOf(name) //검색한 BLE 장치 이름을 얻는다.(bleicon name)
                else
                    -1
            }
        }
        return index
    }

    //블루투스 장치가 스캔되면 이 함수로 해당객체를 받는다.
    override fun scanBleDevices(scanResult: ScanResult) {
        if (!verifyScanResult(scanResult)) return                                   // 유효성 검사

        scanedBleDevices.add(scanResult)                                            // 스캔된 장치명단에 추가
        if (connectMode) {
            // In pairing mode, results only queue up here. Connecting waits for an explicit
            // popScanResult(index) call.
            listener?.setPairingStatus(0, PairingStatus.SEARCH)                   // 패어링일때 장치선택기에 알려줌
        } else {
            popScanResult()                                                     // 핸들링일때는 스캔된 장치들을 돌면서 연결작업 진행
        }
    }

    //펌웨어 읽기
    fun readFirmware(index: Int) {
        val ble = connectedBle[index]
        val connection = ble.connection
        connection?.let {
            ble.service?.let { services ->
                for (gss in services.bluetoothGattServices) {
                    for (ch in gss.characteristics) {
                        if (ch.uuidString == UUID_FIRMWARE) {
                            service.readValueFrom(it, ch, ble.name)
                        }
                    }
                }
            }
        }
    }

    //연결이 끝내지면 여기서 처리한다.
    override fun connected(index: Int, connection: RxBleConnection, service: RxBleDeviceServices, macAddress: String) {
        val ble = connectedBle[index]
        ble.connection = connection
        ble.service = service
        ble.macaddress = macAddress
        // Firmware is reset to 0 until readFirmware reports the real value.
        ble.firmware = 0
        readFirmware(index)

        listener?.setPairingStatus(index, PairingStatus.SUCCESS)                // 장치선택기 장치에 연결상태 알려줌
        goListener?.setPairingStatus(index, PairingStatus.SUCCESS)               // 장치선택기 장치에 연결진행상태 알려줌
        configListener?.setPairingStatus(index, PairingStatus.SUCCESS)               // 장치선택기 장치에 연결진행상태 알려줌
        connectingIndex = -1
        connectingMacAddress = ""

        // In handling mode, connections continue one after another through the queued scan
        // results.
        if (!connectMode)
            popScanResult() //핸들링 모드이므로 연결끝나고 대기중인 스캔된 장치가 있으면 연결작업을 진행한다.
    }

    //연결이 끊기면 여기서 처리한다.
    override fun disconnected(index: Int, macAddress: String, throwable: Throwable?) {
        var pairingStatus = PairingStatus.FAILED
        connectedBle[index].let { ccbObject ->
            if (ccbObject.connection != null)
                // A slot that had a live connection reports DISCONNECT. One that failed while
                // connecting reports FAILED.
                pairingStatus = PairingStatus.DISCONNECT // If connection is not null, that mean connect status:true
            ccbObject.connection = null
            ccbObject.service = null
            ccbObject.firmware = 0
            if (connectMode) {
                // In handling mode the address is kept, so the same device is accepted and
                // reconnected when it is scanned again.
                ccbObject.macaddress = ""
            }
        }
        connectingIndex = -1
        connectingMacAddress = ""

        goListener?.setPairingStatus(index, pairingStatus)
        // if disconnect button click, don't use below codes
        if (allDisconnect) return
        //Unexpected disconnected
        if (throwable == null)
            return
        listener?.setPairingStatus(index, pairingStatus)    // tell pairingstate to device pickerview
        configListener?.setPairingStatus(index, pairingStatus)    // tell pairingstate to device pickerview
        // If no scan is running, a new one is started. If one is running in handling mode, the
        // queue is drained instead, since connectingIndex was just cleared.
        if (service.scanDisposable == null) {
            scanBleDevices()                   // rescan paire-device, don't depend on pair mode
        } else if (!connectMode) {
            popScanResult()
        }
    }

    //펌웨어날자 얻기
    override fun readFirmware(cubroid: String, value: Int) {
        val index = dataHelper.getIndex(cubroid)
        connectedBle[index].firmware = value        //펌웨어 날자를 적용한다.
        // -1 does not name a device. It asks the listener to refresh all status indicators.
        listener?.setPairingStatus(-1, PairingStatus.SUCCESS)   // 연결상태 총알을 업데이트한다.
    }

    //Sensor의 값을 얻기
    override fun readValue(cubroid: String, value: Int) {
        listener?.readValue(cubroid, value)                       // 프로그람화면에 Sensor값변화를 알려줌
        configListener?.readValue(cubroid, value)                       // 프로그람화면에 Sensor값변화를 알려줌
    }

    //DC모터의 움직임을 중지시킨다.
    fun stopDCMotor() {
        dataHelper.let {
            write(it.dcMotor, "0000")
            write(it.dcMotor2, "0000")
        }
    }

    //Action을 Write하다.
    fun write(action: ActionView, reverse: Boolean) {
        if (action.cubroid == dataHelper.dcMotor3)
            write(dataHelper.dcMotor2, action.command)
        else if (action.cubroid == dataHelper.dcMotor2) {      // DC Motor
            val values = action.command.split(",").map { t -> t.trim() }
            // The command is "left,right". With reverse set, the two halves are swapped between
            // the motors. Fewer than two parts makes this throw.
            val left = if (reverse) values[1] else values[0]
            val right = if (reverse) values[0] else values[1]
            dataHelper.let {
                write(it.dcMotor, left.trim())
                write(it.dcMotor2, right.trim())
            }
        } else
            write(action.cubroid, action.command)
    }

    //음악연주
    fun writeSong(command: String) {
        write(dataHelper.sound, command)
    }

    //Cubroid모듈에 글을 쓰다.
    fun write(cubroid: String, command: String)
    {
        // "rest" is a pause step and sends nothing to the device.
        if (command == "rest") return

        val index = connectedBle.map { t -> t.name }.indexOf(cubroid)  // 추출한 이름[ccbxx]
        if (!connectedBle.indices.contains(index))
            return

        val connection = connectedBle[index].connection ?: return
        getCharacteristic(cubroid)?.let { characteristic ->
            service.writeValueTo(connection, characteristic, command)
        }
    }

    //Cubroid모듈에서 글을 읽다.
    fun read(cubroid: String) {
        var index = connectedBle.map { t -> t.name }.indexOf(cubroid)  // 추출한 이름[ccbxx]
        // Index 7 reads through slot 0's connection. getCharacteristic maps it the same way.
        if (index == 7)
            index = 0
        if (!connectedBle.indices.contains(index))
            return

        val connection = connectedBle[index].connection ?: return
        getCharacteristic(cubroid)?.let { characteristic ->
            service.readValueFrom(connection, characteristic, cubroid)
        }
    }

    //Cubroid에서 uuid값으로 characteistic값을 얻는다.
    fun getCharacteristic(cubroid: String): BluetoothGattCharacteristic? {
        val uuid = DataHelper.getInstance().getUuid(cubroid)    // 해당 UUID 데이터를 뽑아냄
        val index = connectedBle.map { t -> t.name }.indexOf(cubroid)
        val _index = if (index == 7) 0 else index
        // Throws when cubroid is not in the list, because index -1 is not remapped.
        connectedBle[_index].service?.let { bts ->
            for (gss in bts.bluetoothGattServices) {
                for (ch in gss.characteristics) {
                    if (ch.uuidString == uuid.toLowerCase()) {
                        return ch
                    }
                }
            }
        }
        return null
    }


    fun addStubCubroid(name: String) {
        val index = connectedBle.map { t -> t.name }.indexOf(name)
        connectedBle[index].let { ccbObject ->
            ccbObject.firmware = 20181226
            ccbObject.macaddress = "mac"
        }
        connectingIndex = index
        listener?.setPairingStatus(index, PairingStatus.START)
        Handler(Looper.getMainLooper()).postDelayed({
            connectingIndex = -1
            listener?.setPairingStatus(index, PairingStatus.SUCCESS)
        }, 500)
    }
}

/**
 * Shared top-level shortcut to the single BluetoothHelper instance.
 */
val bluetooth = BluetoothHelper.getInstance()
