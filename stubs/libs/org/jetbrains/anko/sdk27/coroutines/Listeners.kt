// Replaces Anko's coroutine listeners (org.jetbrains.anko.sdk27.coroutines): each handler runs as a coroutine on the main thread.
package org.jetbrains.anko.sdk27.coroutines

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Starts at once, as the event happens, and goes on on the main thread after a suspension. */
private fun start(block: suspend CoroutineScope.() -> Unit) {
    // Runs inside the listener call; Anko's DEFAULT start runs it later.
    CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.UNDISPATCHED, block = block)
}

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) =
    setOnClickListener { v -> start { handler(v) } }

fun View.onFocusChange(handler: suspend CoroutineScope.(v: View, hasFocus: Boolean) -> Unit) =
    setOnFocusChangeListener { v, hasFocus -> start { handler(v, hasFocus) } }

fun TextView.onEditorAction(
    returnValue: Boolean = false,
    handler: suspend CoroutineScope.(v: TextView?, actionId: Int, event: KeyEvent?) -> Unit
) = setOnEditorActionListener { v, actionId, event -> start { handler(v, actionId, event) }; returnValue }
