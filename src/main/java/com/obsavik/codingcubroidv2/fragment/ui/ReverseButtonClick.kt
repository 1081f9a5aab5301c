/*
 * Suspending click handler that calls toggle on the shared sound object, then inverts the button's
 * selected flag.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import android.view.View
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.widget.SSButton
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reverseButtonClick(view: View, button: SSButton) {
    sound.toggle()
    button.isSelected = !button.isSelected
}
