package com.obsavik.codingcubroidv2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start, not a test: launches the manifest's launcher activity under Robolectric as Android
 * would, follows each hand-over to the next screen and writes a screenshot of every screen it
 * reaches into target/. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent from the manifest, the one a home screen would send.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var step = 0
        // Five screens at most, so hand-overs that loop cannot run forever.
        while (intent != null && step < 5) {
            // setup takes the activity through create, start and resume and makes it visible.
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            // Half a second lets posted layout work settle before the picture, still short of the
            // splash's 2000 ms hand-over.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            screenshot(activity, "${++step}-${activity.javaClass.simpleName}")
            // The splash hands over by itself; the tutorial is left as a person would, by Skip.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // nextStartedActivity is used up once read. When the screen started nothing, Skip is
            // clicked and the queue is read again.
            intent = shadowOf(app).nextStartedActivity ?: run {
                findText(activity.window.decorView, app.getString(R.string.btn_skip))?.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(app).nextStartedActivity
            }
        }
    }

    private fun findText(view: View, text: String): View? = when {
        // isShown skips copies of the text that are hidden, such as those on pages off screen.
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        // Before the first layout the size can be 0, which createBitmap rejects; coercing to 1
        // keeps the call legal.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/$name.png")
    }
}
