/*
 * Settings values with defaults: delay, two motors, angle, light.
 */
package com.obsavik.codingcubroidv2.activity

data class ConfigData (

        val delay: Float = 1F,
        val firstMotor: Float = 1F,
        val secondMotor: Float = 1F,
        val angle: Float = 1.5F,
        val light: Float = 300F
)
