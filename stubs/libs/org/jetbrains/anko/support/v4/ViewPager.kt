// Replaces Anko's ViewPager builder (org.jetbrains.anko.support.v4).
package org.jetbrains.anko.support.v4

import android.view.ViewManager
import androidx.viewpager.widget.ViewPager
import org.jetbrains.anko.custom.ankoView

/**
 * Builds a plain ViewPager, not Anko's _ViewPager.
 */
inline fun ViewManager.viewPager(init: ViewPager.() -> Unit) = ankoView({ ViewPager(it) }, 0, init)
