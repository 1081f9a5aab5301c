/*
 * Implements press-back-twice-to-exit for one activity: the first press shows a localized toast
 * and records the time, and a second press within two seconds finishes it.
 */
package com.obsavik.codingcubroidv2.library

import android.widget.Toast
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.extension.getLocale

class FinishFromBackPressed(val activity: BaseActivity) {

    var backKeyPressedTime: Long = 0
    var toast: Toast? = null
    val TIME_INTERVAL: Long = 2000

    fun onBackPressed() {
        // A press more than 2000 ms after the last recorded one restarts the window instead of
        // exiting.
        if (System.currentTimeMillis() > backKeyPressedTime + TIME_INTERVAL) {
            backKeyPressedTime = System.currentTimeMillis()
            showToast()
            return
        }
        activity.finish()
    }

    fun showToast() {
        toast?.cancel()
        toast = Toast.makeText(activity, R.string.message_finish.getLocale(), Toast.LENGTH_SHORT)
        toast?.show()
    }
}
