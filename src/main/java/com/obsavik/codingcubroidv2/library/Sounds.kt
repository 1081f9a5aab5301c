/*
 * Sound names whose ordinal indexes SoundPlayer's loaded IDs, so order matters.
 */
package com.obsavik.codingcubroidv2.library

enum class Sounds {
    MAIN, CONNECT, DRAG, ERASE, TOGGLE
}
