/*
 * A single shared callable whose invocation does nothing, usable as a no-op callback.
 */
package com.obsavik.codingcubroidv2.activity

internal object StageMoveDragNoop : () -> Unit {
    override fun invoke() {
    }
}
