/*
 * Stores the running Application in a static field and gives PreferenceHolder its context, so code
 * without a Context can still reach one.
 */
package com.obsavik.codingcubroidv2.base

import android.app.Application
import android.content.Context
import com.marcinmoskala.kotlinpreferences.PreferenceHolder

class MainApplication: Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        PreferenceHolder.setContext(applicationContext)
    }
    companion object {
        private var instance: MainApplication? = null
        fun applicationContext(): Context {
            // Throws NullPointerException if called before onCreate has set instance.
            return instance!!.applicationContext
        }
    }
}
