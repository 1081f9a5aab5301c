package com.obsavik.codingcubroidv2.fragment.ui

import com.obsavik.codingcubroidv2.activity.MainActivity
import com.obsavik.codingcubroidv2.fragment.MainGoFragment
import org.jetbrains.anko.AnkoContext

class ShowFirstPageHandler(private val ankoContext: AnkoContext<MainGoFragment>,
                           private val ui: MainGoFragmentUI) {
    /**
     * Asks the hosting MainActivity to show page 0; the safe cast means nothing happens when the
     * fragment's activity is null or of another type.
     */
    fun onClick() {
        (ankoContext.owner.activity as? MainActivity)?.setPage(0)
    }
}
