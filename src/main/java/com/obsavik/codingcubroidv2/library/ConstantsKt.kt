package com.obsavik.codingcubroidv2.library

/**
 * Short alias for the Constants view IDs.
 */
val kId = Constants

const val KEY_COLOR = "color"
