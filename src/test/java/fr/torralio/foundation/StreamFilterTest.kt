/*
 * Parses stream filters from JSON with the app's Moshi instance and evaluates them through
 * StreamFilterHelper.filter against a device configuration and a user configuration built here.
 * Each filter object names its kind in a "type" array. The tests cover the and, or and not
 * combinators, user values, app versions, consent categories and date and time ranges, and also
 * inputs that must fail to parse. The helpers default to a phone on version 5.2.0 in UTC with only
 * the "analytics" consent, and to a subscriber with no services, so each assertion changes only
 * the value it exercises.
 */
package fr.torralio.foundation

import com.brivedex.androidapp.di.module.ParserModule
import fr.torralio.foundation.filters.StreamFilter
import fr.torralio.foundation.filters.model.AndStreamFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DeviceType
import unnamed.StreamFilterConfig
import unnamed.StreamFilterHelper
import unnamed.StreamFilterUserConfig

@RunWith(RobolectricTestRunner::class)
class StreamFilterTest {

    private val moshi = ParserModule().provideMoshi()

    /**
     * Only "analytics" is accepted, which the consent cases rely on: "any" of ads and analytics
     * passes, "all" of them fails.
     */
    private fun config(deviceType: DeviceType = DeviceType.PHONE, version: String = "5.2.0") = object : StreamFilterConfig {
        override val appVersion = version
        override val deviceType = deviceType
        override val timeZone: TimeZone = TimeZone.getTimeZone("UTC")
        override val acceptedConsentCategories = setOf("analytics")
    }

    /**
     * Product code P1 and selection code SEL-42 are matched by the product-code list and the
     * SEL-\d+ pattern below. boolPreference gives true for "dark" and null for every other key, so
     * the case that asks dark to be false fails.
     */
    private fun user(vararg statuses: String, services: Set<String> = emptySet()) = object : StreamFilterUserConfig {
        override val statuses = statuses.toSet()
        override val services = services
        override val productCode = "P1"
        override val selectionCode = "SEL-42"
        override fun boolPreference(key: String) = if (key == "dark") true else null
    }

    private fun parse(json: String): StreamFilter? = moshi.adapter(StreamFilter::class.java).fromJson(json)

    /**
     * The !! makes a filter that fails to parse throw here rather than count as not passing, so
     * tests of rejected filters call parse directly.
     */
    private fun passes(json: String, config: StreamFilterConfig = config(), user: StreamFilterUserConfig = user("subscriber")) =
        StreamFilterHelper.filter(parse(json)!!, config, user)

    /**
     * The XXX pattern writes the zone offset, so the formatted instant is exact in whatever zone
     * the JVM defaults to.
     */
    private fun iso(date: Date) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(date)

    @Test
    fun combinedFilterDecidesForUserAndDevice() {
        // An and of three parts: the status is subscriber or registered, the device is not a
        // tablet, and either the app is at least 6.0 or the user holds kiosk. On 5.2.0 the or
        // rests on kiosk alone, so a subscriber without it fails, while 6.0.1 passes with no
        // service.
        val json = """{"type":["and"],"filters":[
            {"type":["user_status"],"statuses":["subscriber","registered"],"mode":"any"},
            {"type":["not"],"filter":{"type":["device_type"],"device_type":"tablet"}},
            {"type":["or"],"filters":[{"type":["min_app_version"],"version":"6.0"},{"type":["user_services"],"services":["kiosk"],"mode":"all"}]}]}"""
        assertTrue(passes(json, user = user("subscriber", services = setOf("kiosk", "audio"))))
        assertFalse("no service and an older app", passes(json, user = user("subscriber")))
        assertTrue("a newer app", passes(json, config(version = "6.0.1"), user("subscriber")))
        assertFalse("a tablet", passes(json, config(DeviceType.TABLET), user("subscriber", services = setOf("kiosk"))))
        assertFalse("an anonymous user", passes(json, user = user("anonymous", services = setOf("kiosk"))))
    }

    @Test
    fun userModesAndOtherUserValues() {
        // Mode "all" needs every listed service: kiosk alone fails, and an extra service such as
        // games does not stop a match.
        val all = """{"type":["user_services"],"services":["kiosk","audio"],"mode":"all"}"""
        assertFalse(passes(all, user = user(services = setOf("kiosk"))))
        assertTrue(passes(all, user = user(services = setOf("kiosk", "audio", "games"))))
        assertTrue(passes("""{"type":["user_product_code"],"product_codes":["P0","P1"]}"""))
        assertTrue(passes("""{"type":["user_selection_code"],"pattern":"SEL-\\d+"}"""))
        assertFalse(passes("""{"type":["user_prefs_bool"],"key":"dark","value":false}"""))
        // With app version 5.2.0, the list entry 5.2 is expected to match, and a maximum of 5.1.9
        // fails because 5.2.0 is above it.
        assertTrue(passes("""{"type":["app_versions"],"versions":["5.1","5.2"]}"""))
        assertFalse(passes("""{"type":["max_app_version"],"version":"5.1.9"}"""))
        assertTrue(passes("""{"type":["consent_categories"],"categories":["ads","analytics"],"mode":"any"}"""))
        assertFalse(passes("""{"type":["consent_categories"],"categories":["ads","analytics"],"mode":"all"}"""))
    }

    @Test
    fun dateAndTimeRanges() {
        val hour = 3600_000L
        val now = System.currentTimeMillis()
        // The window runs from one hour before now to one hour after, so it contains the moment of
        // the test. Swapping "in" for "out" inverts the answer, and a start one hour ahead with no
        // end has not begun yet.
        val current = """{"type":["date_range"],"mode":"in","start_date":"${iso(Date(now - hour))}","end_date":"${iso(Date(now + hour))}"}"""
        assertTrue(passes(current))
        assertFalse(passes(current.replace("\"in\"", "\"out\"")))
        assertFalse("not started yet", passes("""{"type":["date_range"],"mode":"in","start_date":"${iso(Date(now + hour))}"}"""))
        // An end of 86400 with no start, which the test treats as the whole day, passes with "in".
        // "out" with a start of 0 fails.
        assertTrue("the whole day", passes("""{"type":["time_range"],"mode":"in","end_time":86400}"""))
        assertFalse(passes("""{"type":["time_range"],"mode":"out","start_time":0}"""))
        assertNull("a range needs a bound", parse("""{"type":["time_range"],"mode":"in"}"""))
    }

    @Test
    fun invalidFiltersAreRejected() {
        // The second child asks for a "watch" device and cannot be parsed. The and keeps its valid
        // phone child instead of being rejected as a whole.
        val and = parse("""{"type":["and"],"filters":[{"type":["device_type"],"device_type":"phone"},{"type":["device_type"],"device_type":"watch"}]}""")
        assertEquals("the unparsable child is dropped", 1, (and as AndStreamFilter).filters.size)
        assertNull(parse("""{"type":["teleport"]}"""))
        // The expectation is that a leading unknown name does not excuse "and" from its required
        // filters key, so the filter is null.
        assertNull("a known type after an unknown one still needs its keys", parse("""{"type":["future","and"]}"""))
        assertNull(parse("""{"type":["not"],"filter":{"type":["teleport"]}}"""))
        // The expectation is that user_status without a mode is rejected, as are a pattern that
        // does not compile as a regular expression and an empty version.
        assertNull(parse("""{"type":["user_status"],"statuses":["subscriber"]}"""))
        assertNull(parse("""{"type":["user_selection_code"],"pattern":"(unclosed"}"""))
        assertNull(parse("""{"type":["min_app_version"],"version":""}"""))
    }
}
