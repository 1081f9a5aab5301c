/*
 * Plays a comma-separated list of matrix frames over Bluetooth, one every 500 ms, looping forever.
 * prepreMatrix skips a command equal to the last one it was given, then hands the trimmed frames
 * to play, which only coroutine cancellation thrown from delay can stop.
 */
package com.obsavik.codingcubroidv2.library

import com.obsavik.codingcubroidv2.base.MainApplication
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.widget.ActionView

import kotlinx.coroutines.delay

class MatrixPlayer {
    val action = ActionView(MainApplication.applicationContext())
    var oldCommand: String = ""

    suspend fun prepreMatrix(command: String) {
        if (oldCommand == command) return
        oldCommand = command
        action.cubroid = dataHelper.matrix
        val listAction: List<String> = run {
            command.split(",").map { it.trim() }
        }
        play(listAction, 0)
    }

    // Sends the frames one after another and starts over after the last one
    tailrec suspend fun play(listAction: List<String>, index: Int) {
        val commandAction = listAction.getOrNull(index)
        if (commandAction == null) {
            // tailrec turns this restart into a loop, so cycling forever does not grow the stack.
            return play(listAction, 0)
        }
        action.command = commandAction
        bluetooth.write(action, false)
        delay(500)
        play(listAction, index + 1)
    }
}
