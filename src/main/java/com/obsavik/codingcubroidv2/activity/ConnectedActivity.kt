/*
 * Shows a grid of module tiles and keeps it in step with Bluetooth pairing events. onCreate fills
 * a fixed list of seven entries, builds the UI, registers this activity as the shared bluetooth
 * helper's listener and starts a BLE scan, then sets up the grid and the update button. Pairing
 * callbacks send WM_COMMON messages; processMessage redraws the whole grid, rechecks firmware and
 * may show a toast. onDestroy stops the scan and clears the listener, so callbacks stop reaching
 * the activity once it is gone.
 */
package com.obsavik.codingcubroidv2.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ui.ConnectedActivityUI
import com.obsavik.codingcubroidv2.adapter.ConnectRecyclerViewAdapter
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.bluetooth.BluetoothHelper
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.extension.isHidden
import com.obsavik.codingcubroidv2.interface_.BluetoothUIListener
import com.obsavik.codingcubroidv2.library.ConnectedDecoration
import com.obsavik.codingcubroidv2.library.CustomGridLayoutManager
import com.obsavik.codingcubroidv2.library.DataHelper
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.library.Sounds
import com.obsavik.codingcubroidv2.library.Utility
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.model.ConnectData
import com.obsavik.codingcubroidv2.widget.SSFlatButton

import org.jetbrains.anko.setContentView

class ConnectedActivity : BaseActivity(), BluetoothUIListener {

    lateinit var btnUpdate : SSFlatButton


    /**
     * Plays the toggle sound, asks the bluetooth helper to link the firmware app, then opens that
     * app.
     */
    fun handleUpdate() { sound.toggle()
        bluetooth.linkFirmwareApp()
        Utility.openFirmwareApplication()
    }



    /// ---------------------------------------------------------------------
    // Life Cycle



    override fun onCreate(savedInstanceState: Bundle?) {

        // prepare
        super.onCreate(savedInstanceState)

        // Must run before prepareRecyclerView, because the adapter is built over this same list.
        prepareData()

        // create view
        ConnectedActivityUI(basicColor).setContentView(this)
        // Assigned before reloadUpdateButton runs at the end of onCreate; reading the lateinit
        // earlier would throw.
        btnUpdate = findViewById(kId.button)
        // The listener is set before the scan starts, so pairing results from this scan reach this
        // activity.
        with(bluetooth) {
            prepare()
            listener = this@ConnectedActivity
            scanBleDevices()
        }


        // render view
        prepareRecyclerView()
        reloadUpdateButton()
    }

    /**
     * Reverses the setup in onCreate so the helper no longer calls into a destroyed activity;
     * connectMode is also reset to false.
     */
    override fun onDestroy() {
        super.onDestroy()
        with(bluetooth) {
            disposeScanBleDevices()
            listener = null
            connectMode = false
        }
    }





    /// ---------------------------------------------------------------------
    // Private

    var list = ArrayList<ConnectData>()
    /**
     * Assigned only in prepareRecyclerView; processMessage reads it, so it must not run before
     * that.
     */
    lateinit var adapter: ConnectRecyclerViewAdapter
    /**
     * Created once per activity instance; prepareRecyclerView looks the RecyclerView up by this
     * id, so the layout built by the UI must give it the same id.
     */
    val kRecyclerView = View.generateViewId()

    /**
     * Entry order sets tile order. Both DC motor entries share the same drawables and differ only
     * in name and signature color.
     */
    private fun prepareData() {
        with(dataHelper) {
            list.apply {
                add(ConnectData(getLocale(R.string.name_lt),
                        getSignatureColor(lightSensor), R.drawable.img_connect_light_touch,
                        R.drawable.img_connect_light_touch_disabled,
                        R.drawable.img_connect_light_touch_update))

                add(ConnectData(getLocale(R.string.name_proximity),
                        getSignatureColor(proximitySensor), R.drawable.img_connect_proximity,
                        R.drawable.img_connect_proximity_disabled,
                        R.drawable.img_connect_proximity_update))

                add(ConnectData(getLocale(R.string.name_sound),
                        getSignatureColor(sound), R.drawable.img_connect_sound,
                        R.drawable.img_connect_sound_disabled,
                        R.drawable.img_connect_sound_update))

                add(ConnectData(getLocale(R.string.name_dcmotor1),
                        getSignatureColor(dcMotor), R.drawable.img_connect_dc,
                        R.drawable.img_connect_dc_disabled,
                        R.drawable.img_connect_dc_update))

                add(ConnectData(getLocale(R.string.name_dcmotor2),
                        getSignatureColor(dcMotor2),
                        R.drawable.img_connect_dc,
                        R.drawable.img_connect_dc_disabled,
                        R.drawable.img_connect_dc_update))

                add(ConnectData(getLocale(R.string.name_matrix),
                        getSignatureColor(matrix), R.drawable.img_connect_led,
                        R.drawable.img_connect_led_disabled,
                        R.drawable.img_connect_led_update))

                add(ConnectData(getLocale(R.string.name_master),
                        getSignatureColor(master), R.drawable.img_connect_master,
                        R.drawable.img_connect_master_disabled,
                        R.drawable.img_connect_master_update))
            }
        }
    }

    private fun prepareRecyclerView() {
        // create adapter
        adapter = ConnectRecyclerViewAdapter(list)
        val rv = findViewById<RecyclerView>(kRecyclerView)
        // Uses 12 spans per row so tiles of width 4 fit three to a row and tiles of width 3 fit
        // four to a row.
        val lm = CustomGridLayoutManager(this, 12, GridLayoutManager.VERTICAL, false)
        rv.layoutManager = lm
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Positions 0–2 give 3 × 4 = 12, which fills the first row. Later positions are 3
            // spans wide, so with seven entries positions 3–6 fill the second row (4 × 3 = 12).
            override fun getSpanSize(position: Int): Int = when (position / 3) {
                0 -> 4
                else -> 3
            }
        }
        rv.adapter = adapter
        rv.addItemDecoration(ConnectedDecoration())
    }

    fun reloadUpdateButton() {
        // Only entries with a live connection count; with none connected, the button stays hidden.
        val connected = BluetoothHelper.getInstance().connectedBle.filter { it.connection != null }
        var needUpdate = false
        connected.forEach {
            // A firmware value of 0 or less is skipped. Any single module whose firmware differs
            // from the date stored for its name shows the button.
            if (it.firmware > 0) {
                if (it.firmware != DataHelper.getInstance().getFirmwareDate(it.name)) {
                    needUpdate = true
                }
            }
        }
        btnUpdate.isHidden = !needUpdate
    }



    /**
     * Holds the last toast so the next call can cancel it, letting rapid messages replace each
     * other instead of queueing.
     */
    var toast: Toast? = null
    fun showToast(message: String) {
        toast?.cancel()
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
    }





    /// ---------------------------------------------------------------------
    // UI



    override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {
        // what, arg1 and arg2 are ignored; every message redraws all tiles and rechecks the update
        // button.
        adapter.notifyDataSetChanged()
        reloadUpdateButton()

        // show toast
        val message = obj as String
        if (!message.isEmpty())
            showToast(message)
    }



    /// ---------------------------------------------------------------------
    // Bluetooth



    override fun setPairingStatus(index: Int, status: PairingStatus) {
        // A negative index only triggers a refresh, with no named message.
        if (index < 0) {
            sendMessage(WM_COMMON)
            return
        }
        val msg = DataHelper.getInstance().getDisplayName(index)
        // Builds text such as "<display name> <status text>" from the module's display name and
        // the status message.
        val message = msg + " " + status.message
        if (status == PairingStatus.SUCCESS) {
            sound.playSound(Sounds.CONNECT)
        }
        sendMessage(WM_COMMON, 0, 0, message)
    }

    /**
     * Sensor values are not used on this screen.
     */
    override fun readValue(cubroid: String, value: Int) {}
}
