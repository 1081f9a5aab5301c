/*
 * Lets the user draw a pattern on a 64-cell LED grid, send it over Bluetooth and keep up to 12
 * saved patterns. The selected array is shared by reference with the grid adapter, so every
 * handler changes it in place and then notifies that adapter. Saved patterns are kept both in db
 * and in commandList, which feeds the save list, and the two are always changed together at the
 * same index. Pattern writes set ActionView.command and pass the ActionView to BluetoothHelper.
 * onCreate and setPairingStatus post WM_COMMON, and processMessage refreshes the connection icon
 * and spinner for any message it gets.
 */
package com.obsavik.codingcubroidv2.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ui.LedStageActivityUI
import com.obsavik.codingcubroidv2.adapter.LedRecyclerViewAdapter
import com.obsavik.codingcubroidv2.adapter.SaveRecyclerViewAdapter
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.bluetooth.BluetoothHelper
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.extension.toCommand
import com.obsavik.codingcubroidv2.extension.getLocale
import com.obsavik.codingcubroidv2.interface_.BluetoothUIListener
import com.obsavik.codingcubroidv2.library.db
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.library.CustomGridLayoutManager
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.FixedItemDecoration
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.library.Sounds
import com.obsavik.codingcubroidv2.library.StageItemDecoration
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.widget.ActionView
import com.wang.avi.AVLoadingIndicatorView

import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor

class LedStageActivity : BaseActivity(), BluetoothUIListener {

    /**
     * Generated at construction; prepare finds the grid with findViewById, so the layout set in
     * onCreate must give a view this id.
     */
    val kRecyclerView = View.generateViewId()

    lateinit var recyclerViewAdapter: LedRecyclerViewAdapter
    lateinit var saveRecyclerViewAdapter: SaveRecyclerViewAdapter
    lateinit var action: ActionView
    lateinit var imgLed: ImageView
    lateinit var indicator: AVLoadingIndicatorView

    /**
     * One flag per LED cell; shown as 8 rows by the 8-column grid layout and encoded by toCommand
     * for writes and saves.
     */
    var selected = BooleanArray(64)
    /**
     * Loaded once at construction and handed to SaveRecyclerViewAdapter, so it must be kept in the
     * same order as the db entries.
     */
    var commandList = db.loadCommands()

    // UI Handlers
    fun handlePairing() {
        sound.toggle()
        startActivity(SearchActivity::class.java, false, Ui.skyBlueColor, dataHelper.matrix)
    }

    fun handleWrite() {
        sound.playSound(Sounds.DRAG)
        action.command = selected.toCommand()
        BluetoothHelper.getInstance().write(action, false)
    }

    fun handleClear() {
        sound.playSound(Sounds.ERASE)
        // Clears first so the all-off pattern is what gets encoded and sent, blanking the device
        // as well as the screen.
        clearScreen()
        action.command = selected.toCommand()
        BluetoothHelper.getInstance().write(action, false)
    }

    fun clearScreen() {
        selected.fill(false)
        recyclerViewAdapter.notifyDataSetChanged()
    }

    fun handleSave() {
        sound.toggle()
        // The limit is checked against db rather than commandList; at 12 saved entries the alert
        // is shown and nothing is stored.
        if (db.loadCommands().size >= 12) {
            // alert full

            val button = alert(getLocale(R.string.alert_full)) {
                positiveButton(getLocale(R.string.action_confirm)) {  }
            }.show().getButton(DialogInterface.BUTTON_POSITIVE)
            // getButton only returns the buttons once the dialog is shown, so styling happens
            // after show(), with safe calls for null.
            button?.backgroundColor = Color.TRANSPARENT
            button?.textColor = Color.BLACK
            return
        }

        val command = selected.toCommand()

        db.saveCommand(command)
        commandList.add(command)
        saveRecyclerViewAdapter.notifyDataSetChanged()
        // The grid is cleared after saving but nothing is written to the device.
        clearScreen()
    }

    fun handleDelete(index: Int) {
        sound.toggle()

        val alert = alert(getLocale(R.string.alert_delete)) {
            positiveButton(getLocale(R.string.action_yes)) {
                // The same index is removed from db and from commandList so the save list stays
                // aligned with stored entries.
                db.removeCommand(index)
                commandList.removeAt(index)
                saveRecyclerViewAdapter.notifyDataSetChanged()
            }
            negativeButton(getLocale(R.string.action_no)) {

            }
        }

        val dialog = alert.show()
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        button?.backgroundColor = Color.TRANSPARENT
        button?.textColor = Color.BLACK
        val buttonNo = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        buttonNo?.backgroundColor = Color.TRANSPARENT
        buttonNo?.textColor = Color.BLACK

    }

    fun handleLoadCommand(index: Int) {
        sound.toggle()

        val command = commandList[index]
        selected.fill(false)
        // Each pair of hex digits holds 8 LEDs, least significant bit first
        var i = 0
        // Reads the command as hex digit pairs, one byte per 8 LEDs; an odd-length string would
        // fail in substring.
        while (i < command.length) {
            val sub = command.substring(i, i+2)
            // toString(2) drops leading zeros, and reversing puts the least significant bit at
            // position 0, so only bits up to the highest set one are visited.
            val binaryString = sub.toInt(16).toString(2).reversed()
            binaryString.forEachIndexed { index, c ->
                if (c == '1') {
                    // i counts hex characters, so i * 4 is the byte's first LED. For example, a
                    // second pair "05" gives i = 2, binary "101", and sets cells 8 and 10.
                    selected[i * 4 + index] = true
                }
            }
            i += 2
        }

        recyclerViewAdapter.notifyDataSetChanged()
    }

    fun reload(index: Int) {
        // Toggles a single cell and redraws only that item instead of the whole grid.
        selected[index] = !selected[index]
        recyclerViewAdapter.notifyItemChanged(index)
    }

    // Process message
    override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {
        // Ignores the message contents and always recomputes the connection display.
        reloadBleStatus()
    }

    // Overriding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LedStageActivityUI().setContentView(this)
        // Must run after the content view is set, because it looks up views by id and initialises
        // the lateinit fields that reloadBleStatus uses.
        prepare()

        // post message
        sendMessage(WM_COMMON)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared before disconnecting, so callbacks during teardown do not reach
        // this finished activity.
        bluetooth.listener = null
        bluetooth.run {
            disconnectAll()
            disposeScanBleDevices()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers this activity as listener again on each resume, then triggers a status
        // refresh.
        BluetoothHelper.getInstance().listener = this
        setPairingStatus(0, PairingStatus.SUCCESS)
    }

    // Prepare
    fun prepare() {
        val context = this

        action = ActionView(context).apply {
            reload("smile1")
        }

        BluetoothHelper.getInstance().listener = this

        recyclerViewAdapter = LedRecyclerViewAdapter(context, selected)
        saveRecyclerViewAdapter = SaveRecyclerViewAdapter(commandList, this)

        // Setup recyclerView
        val recyclerView = findViewById<RecyclerView>(kRecyclerView)

        recyclerView.apply {
            layoutManager = CustomGridLayoutManager(context, 8, RecyclerView.VERTICAL, false)
            addItemDecoration(StageItemDecoration(dip(3)))
            adapter = recyclerViewAdapter
        }

        // UI
        imgLed = findViewById(kId.imgMatrixBle)
        indicator = findViewById(R.id.indicator)

        findViewById<RecyclerView>(kId.saveRecyclerView).apply {
            layoutManager = CustomGridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            addItemDecoration(FixedItemDecoration(dip(1), dip(1)))
            adapter = saveRecyclerViewAdapter
        }
    }

    fun reloadBleStatus() {
        imgLed.setImageResource(
                if (BluetoothHelper.getInstance().isConnected(5)) R.drawable.img_stage_ble_led_make
                else R.drawable.img_stage_ble_led_make_disabled
        )

        if (BluetoothHelper.getInstance().connectingIndex == 5) {
            indicator.show()
        } else {
            indicator.hide()
        }
    }

    override fun setPairingStatus(index: Int, status: PairingStatus) {
        // Ignores index and status and only posts WM_COMMON to trigger a refresh.
        sendMessage(BaseActivity.WM_COMMON)
    }

    override fun readValue(cubroid: String, value: Int) {

    }

}
