package com.brivedex.androidapp.application.utils

/**
 * Indicate current version of favorites list.
 *
 * - NATIVE : the version used by android
 * - WEBVIEW : the version used by the webview
 */
@Suppress("EnumEntryName")
internal enum class FavoritesType {
    /**
     * Listed first, so its ordinal is 0; reordering entries changes ordinal values.
     */
    NATIVE,
    WEBVIEW
}
