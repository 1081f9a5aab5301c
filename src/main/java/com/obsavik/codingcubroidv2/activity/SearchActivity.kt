/*
 * Pairs one chosen Cubroid device over Bluetooth. onCreate reads the device name from the intent
 * and builds a one-item list for it, then puts the shared BluetoothHelper into connect mode aimed
 * at that name and starts scanning. The helper reports progress through setPairingStatus, which
 * hands the status text to sendMessage, and processMessage, given that text, refreshes the
 * found-device count and shows the text as a toast. On SUCCESS a sound plays, and after 700 ms the
 * helper is detached, leaves connect mode, drops its scan and is prepared again before the screen
 * closes.
 */
package com.obsavik.codingcubroidv2.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ui.SearchActivityUI
import com.obsavik.codingcubroidv2.adapter.SearchRecyclerViewAdapter
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.bluetooth.BluetoothHelper
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.interface_.BluetoothUIListener
import com.obsavik.codingcubroidv2.library.DataHelper
import com.obsavik.codingcubroidv2.library.SearchDecoration
import com.obsavik.codingcubroidv2.library.Sounds
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.model.ConnectData
import org.jetbrains.anko.setContentView

class SearchActivity : BaseActivity(), BluetoothUIListener {

	/**
	 * Generated once per activity instance; prepareRecyclerView finds the list by this id, so the
	 * layout must assign it.
	 */
	val kRecyclerView : Int = View.generateViewId()

	lateinit var adapter : SearchRecyclerViewAdapter
	lateinit var data : ConnectData
	/**
	 * Target device name taken from the intent's "cubroid" extra.
	 */
	var cubroid = ""
	/**
	 * Kept so that a new status toast cancels the one still on screen instead of queueing behind
	 * it.
	 */
	var toast: Toast? = null
	val bluetooth = BluetoothHelper.getInstance()

	fun popScanResult(index : Int) {
		bluetooth.popScanResult(index)
	}

	// Simulates a successful pairing without a device
	fun testPopScanResult(index: Int) {
		setPairingStatus(index, PairingStatus.START)
		handler.postDelayed({ setPairingStatus(index, PairingStatus.SUCCESS) }, 2000)
	}

	/**
	 * For any status other than SEARCH, the text is the device's display name, a space, and then
	 * the status message; SEARCH sends an empty text, which refreshes the list without a toast.
	 */
	override fun setPairingStatus(index: Int, status: PairingStatus) {
		val message = when (status) {
			PairingStatus.SEARCH -> {
				""
			}
			else -> {
				DataHelper.getInstance().getDisplayName(index) + " ${status.message}"
			}
		}

		if (status == PairingStatus.SUCCESS) {
			sound.playSound(Sounds.CONNECT)
			handler.postDelayed({
				bluetooth.apply {
					listener = null
					connectMode = false
					disposeScanBleDevices()
					prepare()
				}
				finish()
			}, 700)
		}
		sendMessage(WM_COMMON, obj = message)
	}

	override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {
		adapter.searchCount = bluetooth.scanedBleDevices.size
		adapter.notifyDataSetChanged()

		// obj must be a String, and every sendMessage call in this screen passes one.
		val message = obj as String
		if (message.isNotEmpty()) {
			showToast(message)
		}
	}

	fun showToast(message: String) {
		toast?.cancel()
		toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
		toast?.setGravity(Gravity.CENTER, 0, 0)
		toast?.show()
	}

	override fun readValue(cubroid: String, value: Int) {

	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		intent.getStringExtra("cubroid")?.let {
			// A dcMotor3 request is searched as dcMotor2, which shares its list entry.
			cubroid = if (it == dataHelper.dcMotor3) {
				dataHelper.dcMotor2
			} else {
				it
			}
		}
		data = getAdapterData()

		SearchActivityUI(basicColor).setContentView(this)
		prepareRecyclerView()
		prepareBluetooth()
	}

	// Leaving before a pairing ends detaches this screen and stops the pairing scan, as a success
	// does; a screen that resumed in the meantime keeps the listener it set.
	override fun onDestroy() {
		super.onDestroy()
		bluetooth.apply {
			if (listener == this@SearchActivity) listener = null
			connectMode = false
			disposeScanBleDevices()
		}
	}

	fun getAdapterData() : ConnectData {
		val adapterData = listOf(
			ConnectData(R.string.name_lt.getLocale(), dataHelper.getSignatureColor(dataHelper.lightSensor), R.drawable.img_search_ble_light_touch, 0, 0),
			ConnectData(R.string.name_proximity.getLocale(), dataHelper.getSignatureColor(dataHelper.proximitySensor), R.drawable.img_search_ble_proximity, 0, 0),
			ConnectData(R.string.name_sound.getLocale(), dataHelper.getSignatureColor(dataHelper.sound), R.drawable.img_search_ble_sound, 0, 0),
			ConnectData(R.string.name_dcmotor1.getLocale(), dataHelper.getSignatureColor(dataHelper.dcMotor), R.drawable.img_search_ble_dcmotor, 0, 0),
			ConnectData(R.string.name_dcmotor2.getLocale(), dataHelper.getSignatureColor(dataHelper.dcMotor2), R.drawable.img_search_ble_dcmotor, 0, 0),
			ConnectData(R.string.name_matrix.getLocale(), dataHelper.getSignatureColor(dataHelper.matrix), R.drawable.img_search_ble_led, 0, 0),
			ConnectData(R.string.name_master.getLocale(), dataHelper.getSignatureColor(dataHelper.master), R.drawable.img_search_ble_master, 0, 0)
		)

		// bleNameToIndex must return 0 to 6 for the seven entries above, which hold one entry per
		// device type in that order.
		val index = bluetooth.bleNameToIndex(cubroid)

		return adapterData[index]
	}

	fun prepareRecyclerView() {
		adapter = SearchRecyclerViewAdapter(this, data)

		findViewById<RecyclerView>(kRecyclerView).apply {
			layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayoutManager.HORIZONTAL, false)
			addItemDecoration(SearchDecoration())
			adapter = this@SearchActivity.adapter
		}
	}

	fun prepareBluetooth() {
		// Listener, connect mode and target are all set before scanBleDevices, so the scan starts
		// already aimed at this screen and this device.
		bluetooth.apply {
			prepare()
			listener = this@SearchActivity
			connectMode = true
			targetCubroid = cubroid
			scanBleDevices()
		}
	}
}
