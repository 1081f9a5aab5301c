/*
 * Wraps Robolectric so tests drive screens as a user would: start builds and sets up an activity
 * and then drains the main looper, and click performs a click and drains it again, so posted work
 * has run before the next assertion. views flattens a view tree, and text and image return the
 * first shown view found by its text or by the drawable resource it was created from.
 */
package com.obsavik.codingcubroidv2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers that use the screens as a person would: start, find by text, click, wait. */
object Screen {
    /**
     * A getter, so each use fetches the current test's application.
     */
    val app get() = RuntimeEnvironment.getApplication()

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /**
     * Advances the paused main looper's clock by millis and runs what falls due; with 0 it runs
     * only tasks already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Takes the next intent from the application's record of started activities, or null when none
     * remain.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Pre-order: each view comes before its children, and children follow in index order.
     */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun text(root: View, text: String): View =
        views(root).first { it is TextView && it.text.toString() == text && it.isShown }

    /**
     * Matches the resource the ImageView's drawable was loaded from, among shown views only.
     */
    fun image(root: View, drawableId: Int): View =
        views(root).first { it is ImageView && shadowOf(it.drawable).createdFromResId == drawableId && it.isShown }

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun click(activity: Activity, stringId: Int) = click(text(activity.window.decorView, app.getString(stringId)))
}
