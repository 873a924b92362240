/*
 * Maps a tab type key string to its TabType, treating null or any unrecognized key as WEB_VIEW.
 */
@file:JvmName("TabBarItemKt")

package com.brivedex.androidapp.features.configuration.model.tabbar

fun setTabType(type: String?): TabType = when (type) {
    TabType.PAGER.nameKey -> TabType.PAGER
    TabType.KIOSK.nameKey -> TabType.KIOSK
    TabType.MON_NOUVEL_OBS.nameKey -> TabType.MON_NOUVEL_OBS
    TabType.SETTINGS.nameKey -> TabType.SETTINGS
    else -> TabType.WEB_VIEW
}
