/*
 * Loads five sound resources into one SoundPool when the shared player is first created, then
 * plays them by Sounds ordinal, so the resource order here must match the enum order.
 */
package com.obsavik.codingcubroidv2.library

import android.media.SoundPool

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.base.MainApplication

class SoundPlayer() {
    private val ids = ArrayList<Int>()

    private val soundPool = SoundPool.Builder().build()

    init {
        for(id in arrayListOf(R.raw.main_touch, R.raw.connect_ok, R.raw.drag_success,
                R.raw.block_erase, R.raw.snd_toggle))
            // load returns a pool-assigned sound ID; loading runs in the background, so a play
            // issued too early may be silent.
            ids.add(soundPool.load(MainApplication.applicationContext(), id, 1))
    }

    fun playSound(sound: Sounds) {
        soundPool.play(ids[sound.ordinal], 1f, 1f, 0, 0, 1f)
    }

    fun toggle() {
        playSound(Sounds.TOGGLE)
    }

    companion object {
        @Volatile
        private var instance: SoundPlayer? = null

        fun getInstance(): SoundPlayer {
            return instance ?: synchronized(this) {
                instance ?: SoundPlayer().also { instance = it }
            }
        }
    }
}

val sound = SoundPlayer.getInstance()
