/*
 * Adapts the app's remote configuration, user settings, debug settings and device info to the
 * consent library's CmpModuleConfiguration contract. Each getter reads
 * confManager.getConfiguration() again on every access. Values therefore follow whichever
 * configuration is current, and nothing is cached. Missing configuration sections fall back to
 * fixed defaults or to null. Analytics and local web resources are delegated to the tracker, the
 * source mapper and LocalResourcesUriHandler.
 */
package com.brivedex.androidapp.features.cmp

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse

import com.brivedex.androidapp.features.configuration.model.Configuration
import com.samskivert.mustache.Mustache

import fr.torralio.cmp.CmpModuleConfiguration
import fr.torralio.cmp.CmpModuleScreen
import fr.torralio.configuration.ConfManager
import fr.torralio.foundation.navigation.NavigationInfo
import fr.torralio.foundation.webview.model.WebviewTemplate

import javax.inject.Inject

import unnamed.AnalyticsEvent
import unnamed.AnalyticsSource
import unnamed.AnalyticsSourceMapper
import unnamed.AnalyticsTracker
import unnamed.DebugSettingsService
import unnamed.DeviceInfo
import unnamed.LocalResourcesUriHandler
import unnamed.UserSettingsService

class ObsCmpModuleConfiguration @Inject constructor(
    private val confManager: ConfManager<Configuration>,
    private val analytics: AnalyticsTracker,
    private val localResourcesUriHandler: LocalResourcesUriHandler,
    private val debugSettingsService: DebugSettingsService,
    private val userSettingsService: UserSettingsService,
    private val deviceInfo: DeviceInfo
) : CmpModuleConfiguration {

    override fun compileCmpContentUrl(cmpModuleScreen: CmpModuleScreen): String? {
        val cmpUrl = confManager.getConfiguration().cmp?.bootstrapUrl
        return if (cmpUrl != null) {
            val url =
                if (!deviceInfo.isReleaseBuild()) Uri.parse(cmpUrl).buildUpon().appendQueryParameter("gdpr_debug", "")
                    .toString()
                else cmpUrl

            // The bootstrap URL is a Mustache template filled with the screen's module
            Mustache.compiler()
                .escapeHTML(false)
                .compile(url)
                .execute(linkedMapOf("module" to cmpModuleScreen.rawValue))
        } else {
            // Returns null when the cmp section or its bootstrapUrl is missing, so the caller has
            // no URL to load.
            null
        }
    }

    override val active: Boolean get() {
        // Comparing with true turns a missing cmp section or a null active flag into false.
        return confManager.getConfiguration().cmp?.active == true
    }

    /**
     * This value comes from debug settings and not from the remote configuration.
     */
    override val delayWebViewsRendering: Boolean get() {
        return debugSettingsService.getDelayWebViewsRendering()
    }

    override val denyDisplayTimeout: Double get() {
        val denyDisplayTimeout = confManager.getConfiguration().cmp?.denyDisplayTimeout
        return if (denyDisplayTimeout != null) {
            denyDisplayTimeout
        } else {
            // A missing denyDisplayTimeout falls back to the same constant that displayTimeout
            // uses below.
            33696000.0
        }
    }

    override val displayTimeout: Double get() {
        val displayTimeout = confManager.getConfiguration().cmp?.displayTimeout
        return displayTimeout ?: 33696000.0
    }

    /**
     * A missing cmp section or SDK id is passed on as null, with no default, and the same holds
     * for iabSdkVersion.
     */
    override val iabSdkId: Int? get() {
        return confManager.getConfiguration().cmp?.iabSdkId
    }

    override val iabSdkVersion: Int? get() {
        return confManager.getConfiguration().cmp?.iabSdkVersion
    }

    override val nightModeToClassName: String get() {
        return userSettingsService.nightModeToClassName
    }

    override val protectedMediaIdAllowedDomains: String? get() {
        return null
    }

    override val textSizeClazz: String get() {
        return userSettingsService.getTextSize().clazz
    }

    override val version: Int get() {
        val version = confManager.getConfiguration().cmp?.version
        // Defaults to 2 when the configuration gives no version.
        return version ?: 2
    }

    override val webViewBaseUrl: String get() {
        val cmpBaseUrl = confManager.getConfiguration().application?.baseUrl
        // The application base URL is used when present. Otherwise a fixed host is used, so this
        // getter never returns null.
        return cmpBaseUrl ?: "https://cmp.publisher.example"
    }

    override val webViewJSInterfaceName: String get() {
        return "LMDAndroid"
    }

    /**
     * Templates are passed through as they are. A configuration without templates yields null.
     */
    override val webViewTemplates: Map<String, WebviewTemplate>? get() {
        return confManager.getConfiguration().templates
    }

    override val webviewNightModeToClassName: String get() {
        return userSettingsService.webviewNightModeToClassName
    }

    /**
     * Returns null when the webviews section or its readyTimeOut is missing. Unlike the CMP
     * timeouts, it gets no default.
     */
    override val webviewReadyTimeout: Double? get() {
        return confManager.getConfiguration().webviews?.readyTimeOut
    }

    override fun handleWebResource(
        context: Context,
        url: Uri,
        webResourceResponse: WebResourceResponse?
    ): WebResourceResponse? {
        // The request is delegated with a fixed "obs-resource" identifier. Whatever
        // LocalResourcesUriHandler returns, including null, goes back to the WebView.
        return localResourcesUriHandler.handleWebResource(context, "obs-resource", url, webResourceResponse)
    }

    override fun mapToSource(source: String?): AnalyticsSource? {
        // A null source short-circuits to null without calling AnalyticsSourceMapper.
        return source?.let { AnalyticsSourceMapper.fromSource(it) }
    }

    override fun trackEvent(analyticsEvent: AnalyticsEvent, analyticsSource: AnalyticsSource?) {
        analytics.trackEvent(analyticsEvent, analyticsSource)
    }

    /**
     * This overload maps from navigation context instead of a raw source string, and the mapping
     * is left to AnalyticsSourceMapper.
     */
    override fun mapToSource(navigationInfo: NavigationInfo): AnalyticsSource? {
        return AnalyticsSourceMapper.fromNavigationInfo(navigationInfo)
    }

}
