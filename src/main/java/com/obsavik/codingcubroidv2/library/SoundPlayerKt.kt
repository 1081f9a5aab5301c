@file:JvmName("SoundPlayerKt")

package com.obsavik.codingcubroidv2.library

/**
 * Top-level shortcut that creates the singleton, loading every sound, the first time the file's
 * class is initialised.
 */
val sound = SoundPlayer.getInstance()
