package com.obsavik.codingcubroidv2.library

import com.obsavik.codingcubroidv2.bluetooth.bluetooth
import kotlinx.coroutines.delay

class BuzzerPlayer {
    suspend fun prepareSong(name: String) {
        play(dataHelper.getSong(name), 0)
    }

    // Sends each note in turn, 200 ms apart, until the list runs out
    suspend fun play(songs: List<String>, index: Int) {
        // Stops once the index passes the end, so an empty song sends nothing.
        val song = songs.getOrNull(index) ?: return
        bluetooth.writeSong(song)
        delay(200)
        // One recursive call per note, so a song of n notes takes about n × 200 ms.
        play(songs, index + 1)
    }
}
