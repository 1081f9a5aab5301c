/*
 * Action record whose command alone can change after construction.
 */
package com.obsavik.codingcubroidv2.model

data class Action(
        val name     : String,
        val imagename: String,
        val ble      : String,
        var command  : String)
