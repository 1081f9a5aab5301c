/*
 * Selects which of CounterView's two behaviours a counter uses.
 */
package com.obsavik.codingcubroidv2.widget

enum class CounterType {
    STAGE,
    ACTION
}
