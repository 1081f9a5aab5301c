/*
 * Pins a single BleView to the parent's top-right corner by giving it a BleRightTopConstraints
 * block in the given set.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import com.obsavik.codingcubroidv2.widget.BleView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder

internal class BleItemLambda(
        private val ble: BleView
) : (ConstraintSetBuilder) -> Unit {
    override fun invoke(set: ConstraintSetBuilder) {
        set.run {
            ble(BleRightTopConstraints(this@run))
        }

    }
}
