/*
 * Implements ErrorBuilder. Analytics permission comes from a stored opt-out flag, and errors are
 * sent to analytics and to the log unless the error itself opts out. The support email is read
 * from the configuration, with a fixed fallback.
 */
package com.brivedex.androidapp.di.module

import android.content.Context
import com.brivedex.androidapp.features.configuration.model.Configuration
import fr.torralio.configuration.ConfManager
import unnamed.AnalyticsTracker
import unnamed.AppLogger
import unnamed.ErrorBuilder
import unnamed.LmdError
import unnamed.LmdErrorEvent
import unnamed.OptOutHelper

class ErrorModuleHandler(
    private val context: Context,
    private val confManager: ConfManager<Configuration>,
    private val analytics: AnalyticsTracker
) : ErrorBuilder {

    /**
     * Analytics is allowed exactly when the stored opt-out flag is false.
     */
    override fun isAnalyticsAllowed(): Boolean =
        !OptOutHelper.getBoolOptoutEuropeValue(context)

    override fun reportError(lmdError: LmdError) {
        // Check if analytics tracking is opt out
        val analyticsTrackingOptOut =
            lmdError.extras()["lmd_error_opt_out_of_analytics_tracking"] as? Boolean
        // Only an extra that is explicitly true suppresses reporting. A missing key or a
        // non-Boolean value gives null, which is treated as not opted out.
        if (
            analyticsTrackingOptOut == null ||
            analyticsTrackingOptOut.not()
        ) {
            val lmdErrorEvent = LmdErrorEvent(lmdError)
            analytics.trackEvent(lmdErrorEvent, null)

            AppLogger.error(lmdError.title() + " " + lmdError.message())
        }
    }

    override fun getSupportEmail(): String {
        // If either clientSupport or its email address is null, the fixed fallback address is
        // returned instead.
        return confManager.getConf().clientSupport?.emailAddress
            ?: "support@company.example"
    }

    override fun onErrorScreenShown() {
    }

    override fun onErrorScreenDismissed() {
    }
}
