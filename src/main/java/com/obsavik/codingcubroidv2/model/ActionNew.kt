/*
 * Action record with a cubroid field; only command can be reassigned.
 */
package com.obsavik.codingcubroidv2.model

data class ActionNew(
        val name: String,
        val cubroid: String,
        val imageName: String,
        var command: String
)
