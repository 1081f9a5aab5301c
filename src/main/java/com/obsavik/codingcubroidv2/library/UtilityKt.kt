@file:JvmName("UtilityKt")

package com.obsavik.codingcubroidv2.library

/**
 * A compile-time constant, so branches on it are fixed when the code is built.
 */
const val isManualMode = true
