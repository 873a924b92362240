/*
 * Interface through which the CMP module reads its settings and calls back into the app. It covers
 * on/off and rendering flags, display timeouts, class names and the JavaScript interface name for
 * its web views, and templates, base URL and version. It also exposes IAB SDK identifiers and
 * hooks for resolving analytics sources, handling web resource responses and tracking events.
 */
package fr.torralio.cmp

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse

import fr.torralio.foundation.navigation.NavigationInfo
import fr.torralio.foundation.webview.model.WebviewTemplate

import unnamed.AnalyticsEvent
import unnamed.AnalyticsSource

interface CmpModuleConfiguration {

    val active: Boolean

    val delayWebViewsRendering: Boolean

    val displayTimeout: Double

    val denyDisplayTimeout: Double

    val nightModeToClassName: String

    /**
     * Nullable, unlike the two display timeouts, so an implementation may leave it unset.
     */
    val webviewReadyTimeout: Double?

    val textSizeClazz: String

    val webViewJSInterfaceName: String

    val webViewTemplates: Map<String, WebviewTemplate>?

    fun compileCmpContentUrl(cmpModuleScreen: CmpModuleScreen): String?

    val protectedMediaIdAllowedDomains: String?

    val webViewBaseUrl: String

    val version: Int

    val iabSdkId: Int?

    val iabSdkVersion: Int?

    val webviewNightModeToClassName: String

    fun mapToSource(source: String?): AnalyticsSource?

    fun mapToSource(navigationInfo: NavigationInfo): AnalyticsSource?

    fun handleWebResource(context: Context, url: Uri, webResourceResponse: WebResourceResponse?): WebResourceResponse?

    fun trackEvent(analyticsEvent: AnalyticsEvent, analyticsSource: AnalyticsSource?)
}
