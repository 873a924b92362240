/*
 * Converts UserConfiguration to and from JSON objects with Moshi. Reading matches each snake_case
 * key against a fixed option list, decodes its value with a nested adapter built once when this
 * adapter is constructed, and clears one bit in a mask for each key seen. When every key was
 * present, the primary constructor is called directly. Otherwise a defaults constructor, found by
 * reflection and cached, receives the mask so that absent keys take their Kotlin default values.
 * Writing emits the same keys in the same order.
 */
package com.brivedex.androidapp.features.configuration.model.user

import androidx.compose.runtime.internal.StabilityInferred
import com.brivedex.androidapp.features.configuration.model.application.user.AppleSigninConfiguration
import com.brivedex.androidapp.features.configuration.model.application.user.FakeMagentoIdConfiguration
import com.brivedex.androidapp.features.configuration.model.application.user.GoogleSigninConfiguration
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import fr.torralio.user.CookiesList
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class UserConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<UserConfiguration>() {
    /**
     * Positions in this list are the indices that selectName returns and that the when in fromJson
     * branches on. The bit cleared for position i is 1 shl i, so reordering or inserting a name
     * needs matching changes in both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("urls",
            "login_success_interval", "login_failure_interval", "silent_login_max_interval",
            "silent_login_from_push_max_interval", "login_max_logout_delay", "google_signin",
            "apple_signin", "fake_magento_id", "logout_cookies", "premium_service")

    private val nullableUrlsUserConfigurationAdapter: JsonAdapter<UrlsUserConfiguration?> =
            moshi.adapter(UrlsUserConfiguration::class.java, emptySet(), "urls")

    /**
     * One Double adapter serves all five interval fields. The field name passed here is used by
     * Moshi only in error messages, so sharing the adapter does not change decoding.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "loginSuccessInterval")

    private val nullableGoogleSigninConfigurationAdapter: JsonAdapter<GoogleSigninConfiguration?> =
            moshi.adapter(GoogleSigninConfiguration::class.java, emptySet(), "googleSignin")

    private val nullableAppleSigninConfigurationAdapter: JsonAdapter<AppleSigninConfiguration?> =
            moshi.adapter(AppleSigninConfiguration::class.java, emptySet(), "appleSignin")

    private val nullableFakeMagentoIdConfigurationAdapter:
            JsonAdapter<FakeMagentoIdConfiguration?> = moshi.adapter(
            FakeMagentoIdConfiguration::class.java, emptySet(), "fakeMagentoId")

    /**
     * The list is requested as a parameterized MutableList<CookiesList> type so that Moshi knows
     * the element type at runtime despite erasure.
     */
    private val nullableMutableListOfCookiesListAdapter: JsonAdapter<MutableList<CookiesList>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, CookiesList::class.java),
                    emptySet(), "logoutCookies")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "premiumService")

    @Volatile
    private var constructorRef: Constructor<UserConfiguration>? = null

    override fun fromJson(reader: JsonReader): UserConfiguration {
        reader.beginObject()
        // Starts with all 32 bits set. Each recognized key clears its own bit, so a bit still set
        // among the low eleven marks a parameter that was absent from the JSON.
        var mask = -1
        var urls: UrlsUserConfiguration? = null
        var loginSuccessInterval: Double? = null
        var loginFailureInterval: Double? = null
        var loginMaxInterval: Double? = null
        var loginFromPushMaxInterval: Double? = null
        var loginMaxLogoutDelay: Double? = null
        var googleSignin: GoogleSigninConfiguration? = null
        var appleSignin: AppleSigninConfiguration? = null
        var fakeMagentoId: FakeMagentoIdConfiguration? = null
        var logoutCookies: MutableList<CookiesList>? = null
        var premiumService: String? = null
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // instead of taking its default.
                    urls = nullableUrlsUserConfigurationAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    loginSuccessInterval = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    loginFailureInterval = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    loginMaxInterval = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    loginFromPushMaxInterval = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    loginMaxLogoutDelay = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    googleSignin = nullableGoogleSigninConfigurationAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    appleSignin = nullableAppleSigninConfigurationAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    fakeMagentoId = nullableFakeMagentoIdConfigurationAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    logoutCookies = nullableMutableListOfCookiesListAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    premiumService = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    // The value has to be consumed as well, or the next hasNext and selectName
                    // would read it as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // When all eleven keys are seen, only bits 11 and up stay set: -1 and not 0x7FF is -2048.
        // With only "urls" present the mask is -2, which takes the reflective branch.
        if (mask == -2048) {
            return UserConfiguration(
                urls,
                loginSuccessInterval,
                loginFailureInterval,
                loginMaxInterval,
                loginFromPushMaxInterval,
                loginMaxLogoutDelay,
                googleSignin,
                appleSignin,
                fakeMagentoId,
                logoutCookies,
                premiumService,
            )
        } else {
            // The parameter types must match the defaults constructor exactly: boxed Double for
            // the nullable doubles, the raw MutableList, then an int mask and the marker type. Any
            // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
            @Suppress("unchecked_cast")
            val localConstructor = constructorRef ?: UserConfiguration::class.java.getDeclaredConstructor(
                UrlsUserConfiguration::class.java,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                GoogleSigninConfiguration::class.java,
                AppleSigninConfiguration::class.java,
                FakeMagentoIdConfiguration::class.java,
                MutableList::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // Set bits in mask tell the constructor to use the Kotlin default for those parameters
            // and ignore the null passed. The trailing null fills the marker slot.
            return localConstructor.newInstance(
                urls,
                loginSuccessInterval,
                loginFailureInterval,
                loginMaxInterval,
                loginFromPushMaxInterval,
                loginMaxLogoutDelay,
                googleSignin,
                appleSignin,
                fakeMagentoId,
                logoutCookies,
                premiumService,
                mask,
                null,
            )
        }
    }

    /**
     * A null value is rejected rather than written, so callers wanting JSON null must wrap this
     * adapter with nullSafe. Whether null-valued properties appear in the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: UserConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("urls")
        nullableUrlsUserConfigurationAdapter.toJson(writer, value_.urls)
        writer.name("login_success_interval")
        nullableDoubleAdapter.toJson(writer, value_.loginSuccessInterval)
        writer.name("login_failure_interval")
        nullableDoubleAdapter.toJson(writer, value_.loginFailureInterval)
        writer.name("silent_login_max_interval")
        nullableDoubleAdapter.toJson(writer, value_.loginMaxInterval)
        writer.name("silent_login_from_push_max_interval")
        nullableDoubleAdapter.toJson(writer, value_.loginFromPushMaxInterval)
        writer.name("login_max_logout_delay")
        nullableDoubleAdapter.toJson(writer, value_.loginMaxLogoutDelay)
        writer.name("google_signin")
        nullableGoogleSigninConfigurationAdapter.toJson(writer, value_.googleSignin)
        writer.name("apple_signin")
        nullableAppleSigninConfigurationAdapter.toJson(writer, value_.appleSignin)
        writer.name("fake_magento_id")
        nullableFakeMagentoIdConfigurationAdapter.toJson(writer, value_.fakeMagentoId)
        writer.name("logout_cookies")
        nullableMutableListOfCookiesListAdapter.toJson(writer, value_.logoutCookies)
        writer.name("premium_service")
        nullableStringAdapter.toJson(writer, value_.premiumService)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserConfiguration)"
    }
}
