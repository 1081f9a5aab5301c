/*
 * Starts a companion app by package name or, when no launch intent exists because it is not
 * installed, opens a market details link for it. Both intents start from the application context
 * rather than an activity, so each needs FLAG_ACTIVITY_NEW_TASK.
 */
package com.obsavik.codingcubroidv2.library

import android.content.Intent
import android.net.Uri

import com.obsavik.codingcubroidv2.base.MainApplication

object Utility {
    fun openFirmwareApplication() {
        MainApplication.applicationContext().apply {
            packageManager.getLaunchIntentForPackage("com.obsavik.cubroidfirmware")?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this)
            } ?: let{
                Intent(Intent.ACTION_VIEW).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse("market://details?id=com.obsavik.cubroidfirmware")
                    startActivity(this)
                }
            }
        }    }

    fun debug(message: String) {
    }
}

const val isManualMode = true
