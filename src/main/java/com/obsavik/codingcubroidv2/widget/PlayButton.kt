/*
 * Builds the stage's play control: a ConstraintLayout holding a play button, a reload button
 * placed above it and a counter laid over the play button. The init block creates the three
 * children, disables play, lays them out and then attaches the click handlers. A play click is
 * passed to the hosting StageActivity, while a reload click calls sound.toggle() and bumps the
 * counter.
 */
package com.obsavik.codingcubroidv2.widget

import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID

import com.obsavik.codingcubroidv2.activity.StageActivity
import com.obsavik.codingcubroidv2.library.kId
import com.obsavik.codingcubroidv2.library.sound

import org.jetbrains.anko.dip
import org.jetbrains.anko.space
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.sdk27.coroutines.onClick

class PlayButton(context: Context): ConstraintLayout(context) {
    var btnPlay: SSButton
    var btnReload: SSButton
    var counter: CounterView


    init {
        id = kId.btnPlay

        btnPlay = SSButton("img_stage_btn_play", context)
        btnReload = SSButton("img_stage_btn_play_reload", context)
        counter = CounterView(CounterType.STAGE, context)
        // Play starts disabled, so SSButton shows its disabled image until something enables the
        // button.
        btnPlay.isEnabled = false
        prepareLayout()
        handlePlay()
        handleReload()
    }

    /**
     * The safe cast turns a click into a no-op when the view's context is not a StageActivity.
     */
    fun handlePlay() = btnPlay.onClick {
        (context as? StageActivity)?.handlePlayOrStop()
    }

    /**
     * Each reload tap calls sound.toggle() and then increments the counter once.
     */
    fun handleReload() = btnReload.onClick {

        sound.toggle()

        counter.increase()
    }

    fun prepareLayout() {
        prepareCounter()
        // The children are added first, so the constraint set below finds them as children of this
        // layout to position.
        addView(btnPlay)
        addView(btnReload)
        addView(counter)

        // The space is an invisible anchor: its right edge sits 18dp inside btnPlay's right edge,
        // and btnReload's left edge lines up with it.
        val space = space {
            id = generateViewId()
        }

        applyConstraintSet {
            btnPlay {
                connect(
                    LEFT to LEFT of PARENT_ID,
                    BOTTOM to BOTTOM of PARENT_ID
                )
            }

            // Tying all four sides to btnPlay's edges centres the counter over the play button.
            counter {
                connect(
                    LEFT to LEFT of btnPlay,
                    RIGHT to RIGHT of btnPlay,
                    TOP to TOP of btnPlay,
                    BOTTOM to BOTTOM of btnPlay
                )
            }

            space {
                connect(
                    RIGHT to RIGHT of btnPlay margin dip(18)
                )
            }

            btnReload {
                connect(
                    BOTTOM to TOP of btnPlay,
                    LEFT to LEFT of space
                )
            }
        }
    }

    fun prepareCounter() {

    }
}
