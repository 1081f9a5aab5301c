/*
 * Screen titles, each pairing a localized string with whether the home button is shown.
 */
package com.obsavik.codingcubroidv2.base

import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.extension.getLocale

enum class Title(val text: String, val useHomeButton: Boolean) {
    /**
     * Entries are built once, when the enum is first used, so each text stays fixed after that
     * point.
     */
    MAIN(getLocale(R.string.title_main), false),
    GROUP(getLocale(R.string.title_number), true),
    CONNECT(getLocale(R.string.title_connected), false),
    INFOMATION(getLocale(R.string.title_infomation), true),
    STAGE(getLocale(R.string.title_stage), true),
    CONNECT_MANUAL(getLocale(R.string.title_manual_search), true),
    CONFIG(getLocale(R.string.title_config), true)
}
