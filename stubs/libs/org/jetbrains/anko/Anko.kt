// Replaces Anko (org.jetbrains.anko): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.custom.newView

/** Holds the owner and takes the view added to it as its root (and, if asked, as the activity's content). */
class AnkoContext<out T>(val ctx: Context, val owner: T, private val setContentView: Boolean = false) : ViewManager {
    lateinit var view: View
        private set

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        // A second added view replaces the root here, while Anko's AnkoContextImpl throws
        // IllegalStateException once a view is set.
        this.view = view
        if (setContentView) (owner as Activity).setContentView(view)
    }

    /**
     * Both calls are ignored here, while Anko's AnkoContextImpl throws
     * UnsupportedOperationException for them.
     */
    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams?) = Unit
    override fun removeView(view: View) = Unit

    companion object {
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false) = AnkoContext(ctx, owner, setContentView)
    }
}

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

fun <T : Activity> AnkoComponent<T>.setContentView(activity: T) = createView(AnkoContext(activity, activity, true))

fun Context.dip(value: Float) = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Int) = dip(value.toFloat())
fun View.dip(value: Float) = context.dip(value)
fun View.dip(value: Int) = context.dip(value)
fun AnkoContext<*>.dip(value: Float) = ctx.dip(value)
fun AnkoContext<*>.dip(value: Int) = ctx.dip(value)

const val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
const val matchParent = ViewGroup.LayoutParams.MATCH_PARENT

/**
 * Reading gives the current text colour here, while Anko's getter throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * Reading gives a ColorDrawable background's colour, or else 0, while Anko's getter throws.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }

var ImageView.imageResource: Int
    get() = error("imageResource can only be set")
    set(value) = setImageResource(value)

fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!
fun <T : View> AnkoContext<*>.find(id: Int): T = view.find(id)

class AlertBuilder(ctx: Context) {
    val builder = AlertDialog.Builder(ctx)

    fun positiveButton(text: CharSequence, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(text: CharSequence, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, init: AlertBuilder.() -> Unit) =
    AlertBuilder(this).apply { builder.setMessage(message); init() }

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        layoutParams = FrameLayout.LayoutParams(width, height)
        return this
    }
}

inline fun ViewManager.imageView(init: ImageView.() -> Unit) = ankoView({ ImageView(it) }, 0, init)
inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit) =
    ankoView({ ImageView(it) }, 0) { setImageResource(imageResource); init() }
inline fun ViewManager.imageButton(init: ImageButton.() -> Unit) = ankoView({ ImageButton(it) }, 0, init)
inline fun ViewManager.textView(init: TextView.() -> Unit) = ankoView({ TextView(it) }, 0, init)
inline fun ViewManager.editText(init: EditText.() -> Unit) = ankoView({ EditText(it) }, 0, init)
inline fun ViewManager.space(init: Space.() -> Unit) = ankoView({ Space(it) }, 0, init)
inline fun ViewManager.view(init: View.() -> Unit = {}) = ankoView({ View(it) }, 0, init)
inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit) = ankoView({ _ScrollView(it) }, 0, init)
inline fun ViewManager.relativeLayout(init: RelativeLayout.() -> Unit) = ankoView({ RelativeLayout(it) }, 0, init)
inline fun <reified T : View> ViewManager.customView(init: T.() -> Unit) = ankoView({ newView(T::class.java, it) }, 0, init)
