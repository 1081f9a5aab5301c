/*
 * Button title and background colors, with optional disabled colors and icons defaulting to 0.
 */
package com.obsavik.codingcubroidv2.model

data class ButtonColor(
        val titleColor : Int,
        val backgroundColor : Int,
        val disableTitleColor: Int? = 0,
        val disableBackgroundColor: Int? = 0,
        val icon : Int? = 0,
        val disableIcon : Int? = 0
)
