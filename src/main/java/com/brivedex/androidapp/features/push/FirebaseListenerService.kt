/*
 * Forwards each new Firebase messaging token to the app's analytics tracker as a NewTokenEvent.
 * Nothing is sent when the application isn't a ComponentHolder, or when its component or tracker
 * is null.
 */
package com.brivedex.androidapp.features.push

import androidx.compose.runtime.internal.StabilityInferred
import com.google.firebase.messaging.FirebaseMessagingService
import unnamed.ComponentHolder
import unnamed.NewTokenEvent

@StabilityInferred(parameters = 1)
class FirebaseListenerService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val application = application
        if (application is ComponentHolder) {
            application.appComponent?.analyticsTracker?.trackEvent(
                NewTokenEvent(token),
                null
            )
        }
    }
}
