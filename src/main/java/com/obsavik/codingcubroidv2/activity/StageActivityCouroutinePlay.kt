/*
 * Plays a stage program on the calling coroutine, walking the coding lines repeatCount.loopCount
 * times and sending each action over bluetooth with waits between them. Sensor use adds a
 * coroutine that polls the sensors. Screen updates go through sendMessage, and every path ends in
 * stop().
 */
package com.obsavik.codingcubroidv2.activity

import com.obsavik.codingcubroidv2.base.BaseActivity
import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import com.obsavik.codingcubroidv2.library.dataHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun StageActivity.couroutinePlay() {

    if (useSensor) {
        GlobalScope.launch {
            while (true) {
                // Polling runs every 100 ms, reading each sensor key, and ends only once playJob
                // is null or no longer active.
                val job = playJob ?: break
                if (!job.isActive) return@launch
                sensorValue.forEach { bluetooth.read(it.key) }
                delay(100)
            }
            delay(100)
        }
    }

    for (repeat in 0 until repeatCount.loopCount) {
        val justFirstLine = getPlayStartIndex()
        for (lineNumber in justFirstLine until getPlayEndIndex(justFirstLine)) {
            if (this.emptyList()) {
                stop()
                return
            }
            if (isSensorPlayLineEmpty(lineNumber)) {
                stop()
                return
            }

            sendMessage(BaseActivity.WM_COMMON, kActionAllNormal, 0, "")

            // Find the correct ActionView reference
            val actionToPlay = codingList[lineNumber]

            actionToPlay?.let { currentAction ->
                sendMessage(BaseActivity.WM_COMMON, kActionHighlighted, lineNumber, "")
                for (index in 0 until currentAction.getLoopCount()) {
                    val currentName = currentAction.name

                    if (dataHelper.isAnimationMatrix(currentName)) {
                        // When matrixPlayer is null the command is compared against "". The
                        // animation is relaunched only when the command differs from oldCommand,
                        // so repeating the same command keeps the running animation.
                        if (currentAction.command != (matrixPlayer?.oldCommand ?: "")) {
                            matrixPlayer?.oldCommand = ""
                            matrixJob?.cancel()
                            matrixJob = null
                            matrixJob = GlobalScope.launch {
                                matrixPlayer?.prepreMatrix(currentAction.command)
                            }
                        }
                        delay(actionDelay)
                    } else if (dataHelper.isSong(currentName)) {
                        buzzerPlayer?.prepareSong(currentName)
                        delay(actionDelay)
                    } else {
                        // A direct matrix write cancels any running animation and clears
                        // oldCommand, so a later animation command is launched anew even if it
                        // matches the earlier one.
                        if (currentAction.cubroid == dataHelper.matrix) {
                            matrixJob?.cancel()
                            matrixPlayer?.oldCommand = ""
                            matrixJob = null
                        }
                        bluetooth.write(currentAction, btnReverse?.isSelected ?: false)

                        // Motor actions wait through playMotorAction instead of the fixed
                        // actionDelay.
                        if (dataHelper.isMotorAction(currentName)) {
                            playMotorAction(currentName)
                        } else {
                            delay(actionDelay)
                        }
                    }
                    // Sent once per loop of the action, so an action with a loop count of 3 sends
                    // three decrements.
                    sendMessage(BaseActivity.WM_COMMON, kDecreaseActionCount, 0, currentAction)
                }
            }
        }
        sendMessage(BaseActivity.WM_COMMON, kDecreaseCount, 0, "")
    }
    stop()
}
