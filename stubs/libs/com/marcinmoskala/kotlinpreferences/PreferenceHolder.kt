// Replaces KotlinPreferences (com.marcinmoskala.kotlinpreferences): PreferenceHolder over SharedPreferences and Serializer.
package com.marcinmoskala.kotlinpreferences

import android.content.Context
import android.content.SharedPreferences
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

interface Serializer {
    fun serialize(toSerialize: Any?): String
    fun <T : Any> deserialize(serialized: String?, type: Type): T
}

/** Fields are stored under their property names; Boolean, Int, Float and String directly, others through the serializer. */
abstract class PreferenceHolder {
    var serializer: Serializer? = null

    protected fun <T : Any> bindToPreferenceField(default: T) = object : ReadWriteProperty<PreferenceHolder, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: PreferenceHolder, property: KProperty<*>): T {
            val key = property.name
            if (!preferences.contains(key)) return default
            return when (default) {
                is Boolean -> preferences.getBoolean(key, default)
                is Int -> preferences.getInt(key, default)
                is Float -> preferences.getFloat(key, default)
                is String -> preferences.getString(key, default)
                else -> serializer!!.deserialize<T>(preferences.getString(key, null), default.javaClass)
            } as T
        }

        override fun setValue(thisRef: PreferenceHolder, property: KProperty<*>, value: T) {
            val key = property.name
            preferences.edit().apply {
                when (value) {
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Float -> putFloat(key, value)
                    is String -> putString(key, value)
                    else -> putString(key, serializer!!.serialize(value))
                }
            }.apply()
        }
    }

    companion object {
        private lateinit var preferences: SharedPreferences

        fun setContext(context: Context) {
            preferences = context.getSharedPreferences("PreferenceHolder", Context.MODE_PRIVATE)
        }
    }
}
