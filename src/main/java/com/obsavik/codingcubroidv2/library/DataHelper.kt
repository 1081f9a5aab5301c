/*
 * Loads the block catalogue, per-block actions, stage definitions and song notes from bundled JSON
 * assets into one lazily created shared instance, then answers lookups by name or index over those
 * lists. The init block fixes the order: blocks are parsed first because the action loader and
 * every role property read names by position in that list, stages come next so song and matrix
 * action names can be copied from them, and notes are loaded before any song is translated.
 */
package com.obsavik.codingcubroidv2.library

import android.graphics.Color
import com.obsavik.codingcubroidv2.base.MainApplication
import com.obsavik.codingcubroidv2.extension.getString
import com.obsavik.codingcubroidv2.model.ActionNew
import com.obsavik.codingcubroidv2.model.Block
import com.obsavik.codingcubroidv2.model.Note
import com.obsavik.codingcubroidv2.model.Stage
import java.io.IOException
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class DataHelper {

    companion object {
        @Volatile
        private var instance: DataHelper? = null

        fun getInstance() = instance ?: synchronized(this) {
            instance ?: DataHelper().also { instance = it }
        }
    }

    /**
     * Order follows the "ble" array in cubroid.json, and the role properties below read fixed
     * positions 0 to 8, so reordering that file changes which block each role names.
     */
    private var bles: ArrayList<Block> = arrayListOf()
    /**
     * Holds one inner list per block name, in the order prepareActions() visits them.
     */
    private var actions: ArrayList<ArrayList<ActionNew>> = arrayListOf()
    /**
     * Each entry is a comma-separated list of stage names, resolved against stageModel by
     * getStage(Int).
     */
    private var stages: ArrayList<String> = arrayListOf()
    private var stageModel: ArrayList<Stage> = arrayListOf()

    private val motorActions = arrayOf("go", "back")
    private val secondMotorAction = arrayOf("go2", "back2")
    private val angleActions = arrayOf("left", "right")
    private val runActions = arrayOf("forward", "backward")
    private val allMotorActions: Array<String> = motorActions + secondMotorAction + angleActions + runActions

    private var notes: ArrayList<Note> = arrayListOf()
    private val songList = arrayListOf<String>()
    private val animationList = arrayListOf<String>()

    /**
     * Rebuilt by flattening actions on every read, so lookups see the current lists; assignments
     * are ignored.
     */
    private var actionList: List<ActionNew>
        get() = actions.flatten()
        set(_) {}

    init {
        prepareBles()
        prepareActions()
        prepareStages()

        prepareNote()
        // Copies these stages' action names so isSong and isAnimationMatrix become plain
        // membership checks.
        getStage("sound_song")?.actionList?.forEach {
            songList.add(it)
        }
        getStage("animation_matrix")?.actionList?.forEach {
            animationList.add(it)
        }
    }

    val lightSensorUuid: String
        get() = bles[0].characteristic.lowercase(Locale.getDefault())

    fun bleNames() = bles.map { it.name }

    // Block names come from cubroid.json; assigning them has no effect.
    var lightSensor: String
        get() = bleNames()[0]
        set(_) {}

    var proximitySensor: String
        get() = bleNames()[1]
        set(_) {}

    var sound: String
        get() = bleNames()[2]
        set(_) {}

    var dcMotor: String
        get() = bleNames()[3]
        set(_) {}

    var dcMotor2: String
        get() = bleNames()[4]
        set(_) {}

    var matrix: String
        get() = bleNames()[5]
        set(_) {}

    var master: String
        get() = bleNames()[6]
        set(_) {}

    var touchSensor: String
        get() = bleNames()[7]
        set(_) {}

    var dcMotor3: String
        get() = bleNames()[8]
        set(_) {}

    /**
     * Returns the first matching block's characteristic, or an empty string when no block has that
     * name.
     */
    fun getUuid(name: String): String {
        val ble = bles.filter { it.name == name }.getOrNull(0)
        ble?.let {
            return it.characteristic
        }
        return ""
    }

    /**
     * Returns -1 for an unknown name, which makes the index-based overloads below throw.
     */
    fun getIndex(name: String) = bles.map { it.name }.indexOf(name)

    fun getFirmwareDate(index: Int): Int {
        return bles[index].firmware
    }

    fun getFirmwareDate(name: String) = getFirmwareDate(getIndex(name))

    fun getBleImage(name: String) = getBleImage(getIndex(name))

    fun getBleImage(index: Int) = bles.map { it.image }[index]

    /**
     * Colours are matched by block position: entries 3 and 4 share the same blue, and an unknown
     * name gives index -1 and throws.
     */
    fun getSignatureColor(name: String): Int = Color.parseColor(
        arrayOf(
            "#e44149",
            "#ff8d00",
            "#09c700",
            "#2094e5",
            "#2094e5",
            "#c070c9",
            "#6a6f75",
            "#e44149",
            "#00cbd7"
        )[bleNames().indexOf(name)]
    )

    fun getDisplayName(index: Int) = bles.map { it.displayName }[index]

    /**
     * Searches the actions of all blocks and throws NoSuchElementException when none has that
     * name.
     */
    fun getAction(name: String) = actionList.first { name == it.name }

    fun isMotorAction(actionName: String) = allMotorActions.contains(actionName)

    fun isFirstMotorAction(actionName: String) = motorActions.contains(actionName)

    fun isSecondMotorAction(actionName: String) = secondMotorAction.contains(actionName)

    fun isAngleMotorAction(actionName: String) = angleActions.contains(actionName)

    fun isRunAction(actionName: String) = runActions.contains(actionName)

    fun isSong(actionName: String) = songList.contains(actionName)

    fun isAnimationMatrix(actionName: String) = animationList.contains(actionName)

    /**
     * True only for the names at positions 1, 0 and 7 of the block list.
     */
    fun isSensor(name: String): Boolean =
        listOf(proximitySensor, lightSensor, touchSensor).contains(name)

    fun getReload(name: String): String {
        val map: HashMap<String, String> = hashMapOf(
            master to "master",
            sound to "sound",
            dcMotor2 to "dcmotor",
            matrix to "led"
        )
        // For example, the name at position 6 gives "img_stage_master_reload".
        return "img_stage_" + map[name] + "_reload"
    }

    /**
     * Throws NoSuchElementException when no stage model has this name, so it never returns null.
     */
    fun getStage(name: String) = stageModel.first { name == it.name }

    fun getStage(stage: Int): ArrayList<Stage> {
        // For example, an entry "a, b" becomes ["a", "b"]; names with no matching stage model are
        // skipped.
        var stageString = stages[stage].split(",").map { it.trim() }
        val result = arrayListOf<Stage>()
        for (key in stageString) {
            val currentStage = stageModel.firstOrNull { it.name == key }
            currentStage?.let {
                // The page is reset on the shared model object itself, so later callers also see
                // page 0.
                it.page = 0
                // Matrix stages get a copy extended with the saved custom commands
                if (it.cubroid == matrix) {
                    val newStage = it.copy()
                    newStage.page = 0
                    // Each string from db.loadCommands() is appended with a "custom|" prefix, so
                    // "x" becomes "custom|x".
                    db.loadCommands().forEach { action ->
                        newStage.actionList.add("custom|$action")
                    }
                    result.add(newStage)
                } else {
                    result.add(it)
                }
            }
        }
        return result
    }

    fun prepareBles() {
        // Clearing first makes a reload replace the list; a JSONException partway through leaves
        // only the blocks parsed before it.
        bles = arrayListOf()
        try {
            val bleObjects =
                JSONObject(loadJsonFromFile("cubroid.json")).getJSONArray("ble")

            bleObjects.let {
                it.let {
                    (0 until it.length()).forEach { index ->
                        bles.add(
                            Block(
                                bleObjects.getJSONObject(index).getString("name"),
                                bleObjects.getJSONObject(index).getString("displayname"),
                                bleObjects.getJSONObject(index).getString("characteristic"),
                                bleObjects.getJSONObject(index).getInt("firmware"),
                                bleObjects.getJSONObject(index).getString("image")
                            )
                        )
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun prepareActions() {
        // Builds one inner list per name below, in this order; the last two keys are written as
        // literals instead of coming from touchSensor and dcMotor3.
        actions = arrayListOf()
        for (name in arrayOf(
            lightSensor,
            proximitySensor,
            sound,
            dcMotor,
            dcMotor2,
            matrix,
            master,
            "BnL Sensor.touch",
            "DC Motor3"
        )) {
            prepareActions(name)
        }
    }

    /**
     * The name serves both as the array key in cubroid.json and as the owner stored in each
     * ActionNew.
     */
    fun prepareActions(cubroid: String) {
        val tmpActions = arrayListOf<ActionNew>()
        try {
            val bleObjects =
                JSONObject(loadJsonFromFile("cubroid.json")).getJSONArray(cubroid)

            bleObjects.let {
                it.let {
                    (0 until it.length()).forEach { index ->
                        run {
                            tmpActions.add(
                                ActionNew(
                                    bleObjects.getJSONObject(index).getString("name"),
                                    cubroid,
                                    bleObjects.getJSONObject(index).getString("image"),
                                    bleObjects.getJSONObject(index).getString("command", "")
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Appended even when parsing failed, so actions keeps one entry per requested name,
        // possibly empty.
        actions.add(tmpActions)
    }

    fun prepareStages() {
        stageModel = arrayListOf()
        stages = arrayListOf()
        // Parse errors are swallowed, and entries added before a failure stay in place.
        try {
            val actionObjects = JSONObject(loadJsonFromFile("stage_model.json")).getJSONArray("model")
            (0 until actionObjects.length()).forEach {
                val obj = actionObjects.getJSONObject(it)
                stageModel.add(Stage(obj))
            }
        } catch (e: JSONException) {
        }

        try {
            val actionObjects = JSONObject(loadJsonFromFile("stage.json")).getJSONArray("stage")
            (0 until actionObjects.length()).forEach {
                stages.add(actionObjects.getJSONObject(it).getString("value"))
            }
        } catch (e: JSONException) {
        }
    }

    fun prepareNote() {
        // notes is not cleared here, so each call appends another copy of every note; getSong uses
        // only the first match.
        try {
            val bleObjects =
                JSONObject(loadJsonFromFile("song.json")).getJSONArray("note")

            bleObjects.let {
                it.let {
                    (0 until it.length()).forEach { index ->
                        notes.add(
                            Note(
                                bleObjects.getJSONObject(index).getString("name"),
                                bleObjects.getJSONObject(index).getString("command")
                            )
                        )
                    }
                }
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * Re-reads song.json on each call and maps the named array to device commands: "rest" passes
     * through unchanged, other entries are replaced by the command of the first note with that
     * name, and unknown notes or non-string entries are dropped. For example, ["a", "rest", "zz"]
     * with only "a" defined gives [command of a, "rest"].
     */
    fun getSong(name: String): ArrayList<String> {
        val result = arrayListOf<String>()
        try {
            (JSONObject(loadJsonFromFile("song.json")).getJSONArray(name)).let {
                (0 until it.length()).forEach { index ->
                    run {
                        val noteName = it[index] as? String
                        noteName?.let { note ->
                            if (note == "rest") {
                                result.add(note)
                            } else {
                                val command =
                                    notes.filter { it.name == note }.map { it.command }.getOrNull(0)
                                command?.let {
                                    result.add(it)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
        }
        return result
    }

    /**
     * Reads the whole asset with one read() sized by available(); on IOException it returns "", so
     * the caller's JSON parse then fails inside its own catch.
     */
    private fun loadJsonFromFile(filename: String): String {
        var json = ""
        try {
            val mContext = MainApplication.applicationContext()
            val inputStream = mContext.assets.open(filename)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            // Decodes using the platform default charset.
            json = String(buffer)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return json
    }

    /**
     * Returns an object whose name, ble and action keys all hold empty strings.
     */
    fun getDummyJSON(): JSONObject {
        return JSONObject().apply {
            for (key in listOf("name", "ble", "action")) {
                put(key, "")
            }
        }
    }
}

/**
 * Created on first access to this top-level property, which runs the asset loaders, so
 * MainApplication's context must already be available.
 */
val dataHelper = DataHelper.getInstance()
