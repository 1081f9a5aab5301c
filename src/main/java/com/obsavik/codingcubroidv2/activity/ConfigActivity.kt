/*
 * Settings screen whose tab buttons switch the pages of a pager and whose Bluetooth callbacks are
 * routed to those pages. onCreate registers the activity as the Bluetooth config listener, builds
 * the UI into tabList, then prepare wires the tabs and starts polling the light sensor. readValue
 * posts a reading tagged with kLight in arg1, and processMessage passes it to the light page; any
 * other message makes every attached fragment reload its connection. Save and reset act on the
 * page currently shown. onDestroy sets isTerminated to stop polling and releases Bluetooth.
 */
package com.obsavik.codingcubroidv2.activity

import android.os.Bundle

import com.obsavik.codingcubroidv2.activity.ui.ConfigActivityUI
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.base.BaseConfigFragment
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.fragment.AngleFragment
import com.obsavik.codingcubroidv2.fragment.DelayFragment
import com.obsavik.codingcubroidv2.fragment.LightFragment
import com.obsavik.codingcubroidv2.fragment.RunTimeFragment
import com.obsavik.codingcubroidv2.interface_.BluetoothUIListener
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.widget.FixedViewPager
import com.obsavik.codingcubroidv2.widget.SSFlatButton

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.sdk27.coroutines.onClick

class ConfigActivity : BaseActivity(), BluetoothUIListener {

    /**
     * Checked both before each sensor read and inside the delayed callback, so a poll already
     * queued when the activity is destroyed does nothing.
     */
    var isTerminated = false
    lateinit var tabList: ArrayList<SSFlatButton>
    lateinit var viewPager: FixedViewPager

    /**
     * Marker in arg1 that separates light-sensor readings from other messages.
     */
    private val kLight = 1000

    override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {
        if (arg1 == kLight) {
            getLightFragment()?.setSensorValue(arg2)
        } else {
            // Every attached fragment is cast to BaseConfigFragment, so no other fragment type may
            // be attached here.
            supportFragmentManager.fragments.map { (it as BaseConfigFragment).reloadConnection() }
        }
    }

    fun handleSave() {
        sound.toggle()
        currentFragment.save()
    }

    fun handleReset() {
        sound.toggle()
        currentFragment.reset()
    }

    val currentFragment: BaseConfigFragment
        get() {
            val pageClasses = arrayOf(DelayFragment::class, RunTimeFragment::class, AngleFragment::class, LightFragment::class)
            // The pager index picks the class from pageClasses, so page order must match this
            // array; first() throws when that fragment is not attached.
            return supportFragmentManager.fragments.filter { it::class == pageClasses[viewPager.currentItem] }.first() as BaseConfigFragment
        }

    fun getLightFragment() = supportFragmentManager.fragments.filterIsInstance<LightFragment>().firstOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bluetooth.configListener = this
        bluetooth.connectMode = false

        // Created before the UI, which receives it; prepare reads tabList[0], so the UI must
        // supply at least one tab.
        tabList = arrayListOf()
        ConfigActivityUI(basicColor, tabList).setContentView(this)

        prepare()
    }

    override fun onResume() {
        super.onResume()
        sendMessage(BaseActivity.WM_COMMON)
    }

    override fun onDestroy() {
        super.onDestroy()
        isTerminated = true
        // Cleared so Bluetooth callbacks no longer reach a destroyed activity.
        bluetooth.configListener = null
        bluetooth.disconnectAll()
        bluetooth.disposeScanBleDevices()
    }

    fun prepare() {
        viewPager = find(ConfigActivityUI.kViewPager)

        tabList.map {
            it.onClick { view ->
                sound.toggle()
                tabList.map { it.isSelected = false }
                it.isSelected = true
                // The clicked tab's position picks the page: with tabs in page order, the third
                // tab opens page 2, the AngleFragment.
                setPage(tabList.indexOf(view))
            }
        }

        tabList[0].isSelected = true
        setPage(0)
        eventLightSensor()
    }

    //조도 센서 값을 100ms마다 읽음
    private fun eventLightSensor() {
        if (isTerminated) return
        bluetooth.read(dataHelper.lightSensor)
        handler.postDelayed({
            if (!isTerminated) eventLightSensor()
        }, 100)
    }

    internal fun setPage(index: Int) = viewPager.setCurrentItem(index, true)

    override fun setPairingStatus(index: Int, status: PairingStatus) {
        sendMessage(BaseActivity.WM_COMMON)
    }

    override fun readValue(cubroid: String, value: Int) {
        // The obj parameter is non-null, so an empty string is passed.
        sendMessage(BaseActivity.WM_COMMON, kLight, value, "")
    }
}
