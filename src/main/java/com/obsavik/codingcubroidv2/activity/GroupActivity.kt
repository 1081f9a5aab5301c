/*
 * Shows a number-entry screen with two actions, and both of them close it. handleOK hides the soft
 * keyboard for editText's window and clears its focus before finishing. handleLink links and opens
 * the firmware app, then finishes. prepare runs after the UI is set, so findViewById can find the
 * input_num field.
 */
package com.obsavik.codingcubroidv2.activity

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.ui.GroupActivityUI
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.library.Utility

import org.jetbrains.anko.setContentView

class GroupActivity : BaseActivity() {


    lateinit var editText: EditText

    fun handleOK() { sound.toggle()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).also {
            it.hideSoftInputFromWindow(editText.windowToken, 0)
        }
        editText.clearFocus()
        finish()
    }

    fun handleLink() { sound.toggle()
        bluetooth.linkFirmwareApp()
        Utility.openFirmwareApplication()
        finish()
    }



    /// ---------------------------------------------------------------------
    // Life Cycle



    override fun onCreate(savedInstanceState: Bundle?) {

        // prepare
        super.onCreate(savedInstanceState)

        // create view
        GroupActivityUI(basicColor).setContentView(this)

        // render view
        prepare()
    }

    fun prepare() {
        editText = findViewById(R.id.input_num)
    }



    /// ---------------------------------------------------------------------
    // UI



    override fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {}
}
