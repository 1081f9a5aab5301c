// Replaces Anko's custom view builders (org.jetbrains.anko.custom): only what this app calls.
package org.jetbrains.anko.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext

/** Makes a view with the manager's context, runs init on it and adds it to the manager. */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    // Other managers throw ClassCastException here; Anko throws AnkoException.
    val ctx = if (this is ViewGroup) context else (this as AnkoContext<*>).ctx
    val view = factory(if (theme == 0) ctx else ContextThemeWrapper(ctx, theme))
    view.init()
    if (this is ViewGroup) addView(view) else addView(view, null)
    return view
}

inline fun <reified T : View> ViewManager.customView(init: T.() -> Unit): T = ankoView({ newView(T::class.java, it) }, 0, init)

/** Uses the (Context) constructor, or (Context, AttributeSet) where that is the only one. */
@PublishedApi internal fun <T : View> newView(type: Class<T>, ctx: Context): T = try {
    type.getConstructor(Context::class.java).newInstance(ctx)
} catch (e: NoSuchMethodException) {
    type.getConstructor(Context::class.java, AttributeSet::class.java).newInstance(ctx, null)
}
