/*
 * Stores app settings as preference-backed properties serialised through Gson, and keeps the saved
 * commands packed into one "|"-joined string. Each command operation unpacks that string into a
 * fresh list, edits the list, and writes the whole string back.
 */
package com.obsavik.codingcubroidv2.library

import com.google.gson.Gson
import com.marcinmoskala.kotlinpreferences.PreferenceHolder
import com.marcinmoskala.kotlinpreferences.gson.GsonSerializer
import com.obsavik.codingcubroidv2.activity.ConfigData

object AppPreference : PreferenceHolder() {

    init {
        serializer = GsonSerializer(Gson())
    }

    /**
     * This is a plain property and is not persisted; its defaults seed the bound fields below when
     * the object initialises.
     */
    var configData = ConfigData()

    var tutorial by bindToPreferenceField(false)

    var group by bindToPreferenceField(0)

    var delay by bindToPreferenceField(configData.delay)

    var firstMotor by bindToPreferenceField(configData.firstMotor)

    var secondMotor by bindToPreferenceField(configData.secondMotor)

    var angle by bindToPreferenceField(configData.angle)

    var light by bindToPreferenceField(configData.light)


    // Saved commands, stored as a single "|"-separated string
    var commands by bindToPreferenceField("")

    fun saveCommand(command: String) {
        val list = toList()
        list.add(command)
        commands = list.joinToString(separator = "|")
    }

    /**
     * removeAt throws IndexOutOfBoundsException for an index outside the stored list.
     */
    fun removeCommand(index: Int) {
        val list = toList()
        list.removeAt(index)
        commands = list.joinToString(separator = "|")
    }


    fun loadCommands() = toList()

    private fun toList(): ArrayList<String> {
        var list = ArrayList<String>()

        // This guard is needed because splitting an empty string yields one empty entry rather
        // than none.
        if (commands.isNotEmpty()) {
            val cmds = commands.split("|")
            cmds.forEach { cmd -> list.add(cmd) }
        }


        return list
    }


}

val db = AppPreference
