/*
 * Parses a stage from JSON into a name, a `ble` value, a trimmed action list and a grid width,
 * then pages through the actions in steps of `rowCount`.
 */
package com.obsavik.codingcubroidv2.model

import com.obsavik.codingcubroidv2.extension.getInt
import org.json.JSONObject

class Stage(private val jsonObject: JSONObject) {

    var page: Int = 0
    var name = ""
    var cubroid = ""
    var actionList = ArrayList<String>()
    var spanCount = 0
    var rowCount = 0

    init {
        name = jsonObject.getString("name")
        cubroid = jsonObject.getString("ble")
        // Splits on commas and trims each part, so "a, b" gives two actions, and an empty string
        // still gives one empty action.
        jsonObject.getString("action").split(",").map { action ->
            actionList.add(action.trim())
        }
        spanCount = jsonObject.getInt("spancount", actionList.size)
        // For example, a `spanCount` of 3 gives a `rowCount` of 5.
        rowCount = spanCount * 2 - 1
    }

    /**
     * The primary constructor runs first, so `spanCount` comes from this JSON. Then the actions
     * are replaced by every stage's actions in order, and `cubroid` ends as the last stage's
     * value.
     */
    constructor(stages: Array<Stage>, jsonObject: JSONObject) : this(jsonObject) {
        actionList.clear()
        stages.forEach { stage ->
            cubroid = stage.cubroid
            stage.actionList.forEach { action ->
                actionList.add(action)
            }
        }
    }

    fun hasReload() = actionList.size > (spanCount * 2)

    fun multiLine() = actionList.size > spanCount

    fun currentIndex() = page * rowCount

    /**
     * Re-parses only the JSON, so merged actions are not carried over.
     */
    fun copy() = Stage(jsonObject)
}
