/*
 * Checks that FeaturesConfigurationAdapter turns one JSON object into a configuration with
 * metadata, two incitement maps and a payment-alert map keyed by the JSON member names, and that
 * an array such as [1] gives null instead of a configuration.
 */
package fr.torralio.foundation

import fr.torralio.foundation.features_configuration.FeaturesConfigurationAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AlertType

@RunWith(RobolectricTestRunner::class)
class FeaturesConfigurationTest {

    private val adapter = FeaturesConfigurationAdapter()

    @Test
    fun parsesSectionsAndDropsOnlyTheBadAlert() {
        // Of the three alerts, "broken" has no title and "odd" has a type outside AlertType. The
        // key assertion below expects both to be dropped, while "expired" and the other sections
        // are kept.
        val configuration = adapter.fromJson("""{
            "metadata": {"hash": "abc"},
            "authentication_incitement": {"article": {"title_text": "Log in", "login_text": "Go"}},
            "subscription_incitement": {"article": {"title_text": "Subscribe", "subscription_text": "Offer", "login_underlined_text": "here"}},
            "payment_alert": {
                "expired": {"type": "error", "title": "Card expired", "deeplink_template": "app://pay/{id}"},
                "broken": {"type": "error", "deeplink_template": "app://pay"},
                "odd": {"type": "fatal", "title": "?", "deeplink_template": "app://pay"}
            }}""")!!
        assertEquals("abc", configuration.metadata?.hash)
        assertEquals("Go", configuration.authenticationIncitements?.get("article")?.loginText)
        assertEquals("Offer", configuration.subscriptionIncitements?.get("article")?.subscriptionText)
        assertEquals("here", configuration.subscriptionIncitements?.get("article")?.loginUnderlinedText)
        assertEquals(setOf("expired"), configuration.paymentAlerts?.keys)
        assertEquals(AlertType.ERROR, configuration.paymentAlerts?.get("expired")?.type)
        assertNull(adapter.fromJson("[1]"))
    }
}
