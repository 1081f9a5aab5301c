/*
 * Immutable value pairing a name with a command string; equality compares both.
 */
package com.obsavik.codingcubroidv2.model

data class Note(val name: String, val command: String)
