package com.obsavik.codingcubroidv2.base

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.obsavik.codingcubroidv2.library.KEY_COLOR
import com.obsavik.codingcubroidv2.library.Ui

/**
 * Every screen: messages sent with sendMessage reach processMessage on the main thread, and
 * screens open each other with the colour of the screen they come from.
 */
abstract class BaseActivity : AppCompatActivity() {

    companion object {
        const val WM_COMMON = 0
    }

    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            processMessage(msg.what, msg.arg1, msg.arg2, msg.obj)
        }
    }

    /**
     * Falls back to sky blue when the screen was opened without a colour, as the launcher start
     * is.
     */
    val basicColor: Int
        get() = intent.getIntExtra(KEY_COLOR, Ui.skyBlueColor)

    abstract fun processMessage(what: Int, arg1: Int, arg2: Int, obj: Any)

    /**
     * obj defaults to an empty string because processMessage takes a non-null Any.
     */
    fun sendMessage(what: Int, arg1: Int = 0, arg2: Int = 0, obj: Any = "") {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj))
    }

    /**
     * The cubroid extra is always put, so a null cubroid still reaches the next screen as null.
     * With finish the caller closes after the start, so Back skips it.
     */
    fun startActivity(activity: Class<*>, finish: Boolean, color: Int, cubroid: String? = null) {
        startActivity(Intent(this, activity).putExtra(KEY_COLOR, color).putExtra("cubroid", cubroid))
        if (finish) {
            finish()
        }
    }
}
