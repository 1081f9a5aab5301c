/*
 * Handles a click on one tab button: it calls toggle on the shared sound object, then passes the
 * clicked button to the owning fragment's handleTab.
 */
package com.obsavik.codingcubroidv2.fragment.ui

import androidx.constraintlayout.widget.ConstraintLayout
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import com.obsavik.codingcubroidv2.library.sound
import com.obsavik.codingcubroidv2.widget.SSButton
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout._ConstraintLayout

class TabClickHandler(
        private val button: SSButton,
        private val layout: _ConstraintLayout,
        private val arrowContainer: ConstraintLayout,
        private val ankoContext: AnkoContext<MainGoFragment>,
        private val ui:  MainGoFragmentUI) {
    fun onClick() {
        sound.toggle()
        // The fragment receives the exact button this handler was built for, so each tab needs its
        // own handler instance.
        ankoContext.owner.handleTab(button)
    }
}
