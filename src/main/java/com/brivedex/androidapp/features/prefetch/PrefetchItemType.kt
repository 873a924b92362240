/*
 * Tags the kind of a parsed prefetch item: element ids or webview URLs.
 */
package com.brivedex.androidapp.features.prefetch

enum class PrefetchItemType {
    ELEMENT,
    WEBVIEW
}
