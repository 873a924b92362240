package com.brivedex.androidapp.application.utils

/**
 * Indicate current version of read history list.
 *
 * - [NATIVE] the version used by android
 * - [WEBVIEW] the version used by the webview
 */
@Suppress("EnumEntryName")
internal enum class ReadHistoryType {
    /**
     * First entry with ordinal 0; reordering entries would shift stored ordinals.
     */
    NATIVE,
    WEBVIEW
}
