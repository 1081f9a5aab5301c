/*
 * A callable that, when invoked, asks the given ActionView to prepare its counter.
 */
package com.obsavik.codingcubroidv2.activity

import com.obsavik.codingcubroidv2.widget.ActionView

internal class StageEndedDragPrepareCounter(val view: ActionView, val activity: StageActivity) : () -> Unit {
    override fun invoke() {
        view.prepareCounter()
    }
}
