// Replaces Anko's ConstraintLayout DSL (org.jetbrains.anko.constraint.layout): only what this app calls.
package org.jetbrains.anko.constraint.layout

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

const val matchConstraint = 0

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: ConstraintLayout.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = ConstraintLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

inline fun ViewManager.constraintLayout(init: _ConstraintLayout.() -> Unit) = ankoView({ _ConstraintLayout(it) }, 0, init)

/** Clones the layout's constraints, lets init change them and applies them back. */
fun ConstraintLayout.applyConstraintSet(init: ConstraintSetBuilder.() -> Unit) {
    val set = ConstraintSetBuilder()
    set.clone(this)
    set.init()
    set.applyTo(this)
}

class ConstraintSetBuilder : ConstraintSet() {
    enum class Side(val id: Int) {
        LEFT(ConstraintSet.LEFT), RIGHT(ConstraintSet.RIGHT), TOP(ConstraintSet.TOP),
        BOTTOM(ConstraintSet.BOTTOM), START(ConstraintSet.START), END(ConstraintSet.END)
    }

    operator fun Int.invoke(init: ViewConstraintBuilder.() -> Unit) = ViewConstraintBuilder(this, this@ConstraintSetBuilder).init()
    operator fun View.invoke(init: ViewConstraintBuilder.() -> Unit) = id.invoke(init)
}

/** One side of a view tied to a side of a target (0 is the parent), with a margin in pixels. */
class Connection(val from: Side, val to: Side, val target: Int, val margin: Int = 0)

/** Constraints of one view, by id, in a ConstraintSetBuilder. */
class ViewConstraintBuilder(private val viewId: Int, private val set: ConstraintSetBuilder) {
    infix fun Pair<Side, Side>.of(target: Int) = Connection(first, second, target)
    infix fun Pair<Side, Side>.of(view: View) = of(view.id)
    infix fun Connection.margin(margin: Int) = Connection(from, to, target, margin)

    fun connect(vararg connections: Connection) = set.connect(*connections)
    fun ConstraintSetBuilder.connect(vararg connections: Connection) =
        connections.forEach { connect(viewId, it.from.id, it.target, it.to.id, it.margin) }

    var verticalChainStyle: Int
        get() = set.getConstraint(viewId).layout.verticalChainStyle
        set(value) = set.setVerticalChainStyle(viewId, value)
}
