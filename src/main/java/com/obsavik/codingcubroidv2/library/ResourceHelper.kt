/*
 * Declares a singleton object whose single function has an empty body.
 */
package com.obsavik.codingcubroidv2.library

object ResourceHelper {
    fun abc() {}
}
