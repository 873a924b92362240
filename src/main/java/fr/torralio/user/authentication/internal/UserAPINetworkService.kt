/*
 * Declares the suspend Retrofit calls behind signup, login, password, favorites, newsletter,
 * receipt and credential requests. Every call takes its full target through @Url instead of a path
 * relative to a fixed base. Calls with a body send a map that the Retrofit instance's converter
 * turns into JSON. All calls return Response, so HTTP error statuses come back as values for the
 * caller to check rather than as exceptions.
 */
package fr.torralio.user.authentication.internal

import fr.torralio.user.authentication.models.CanalAPICredentialsResponse
import fr.torralio.user.authentication.models.OfferedArticleGenerationResponse
import fr.torralio.user.subscription.model.ResponseReceiptInfo
import kotlin.jvm.JvmSuppressWildcards
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Url
import unnamed.UserInfo

/**
 * Keeps Kotlin from adding wildcards to generic parameter types such as Map<String, Any?> in the
 * JVM signatures that Retrofit inspects.
 */
@JvmSuppressWildcards
interface UserAPINetworkService {

    /**
     * Returns the raw ResponseBody without conversion, so the caller reads it and must close it to
     * free the connection.
     */
    @POST
    @Headers("Content-Type: application/json")
    suspend fun signup(@Url url: String?, @Body parameters: Map<String, Any?>): Response<ResponseBody>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun signupOptins(@Url url: String?, @Body parameters: Map<String, Any?>): Response<ResponseBody>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun login(@Url url: String?, @Body parameters: Map<String, Any?>): Response<UserInfo>

    @GET
    suspend fun fetchUserInfo(@Url url: String?): Response<UserInfo>

    /**
     * The reply is converted by the converter registered on Retrofit, and its token comes from the
     * refresh_token key.
     */
    @POST
    @Headers("Content-Type: application/json")
    suspend fun fetchGoogleRefreshToken(@Url url: String?, @Body parameters: Map<String, String>): Response<SignInTokenResponse>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun requestPasswordReset(@Url url: String?, @Body parameters: Map<String, String>): Response<ResponseBody>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun resetPassword(@Url url: String?, @Body parameters: Map<String, String?>): Response<ResponseBody>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun fetchCanalCredentials(@Url url: String, @Body parameters: Map<String, Any?>): Response<CanalAPICredentialsResponse>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun generateOfferedArticleUrl(@Url url: String, @Body parameters: Map<String, Any?>): Response<OfferedArticleGenerationResponse>

    @GET
    @Headers("Content-Type: application/json")
    suspend fun syncFavorites(@Url url: String?): Response<ResponseBody>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun addFavorite(@Url url: String?, @Body parameters: Map<String, Any?>): Response<ResponseBody>

    @HTTP(method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    suspend fun removeFavorite(@Url url: String?, @Body parameters: Map<String, Any?>): Response<ResponseBody>

    @GET
    @Headers("Content-Type: application/json")
    suspend fun syncNewsletters(@Url url: String?): Response<ResponseBody>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun subscribeNewsletter(@Url url: String?, @Body parameters: Map<String, Any?>): Response<ResponseBody>

    @HTTP(method = "DELETE", hasBody = true)
    @Headers("Content-Type: application/json")
    suspend fun unsubscribeNewsletter(@Url url: String?, @Body parameters: Map<String, Any?>): Response<ResponseBody>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun associateReceipt(@Url url: String?, @Body parameters: Map<String, String>): Response<ResponseBody>

    /**
     * Unlike associateReceipt, this call decodes the reply into ResponseReceiptInfo instead of
     * leaving it raw.
     */
    @POST
    @Headers("Content-Type: application/json")
    suspend fun receiptInfo(@Url url: String?, @Body parameters: Map<String, String>): Response<ResponseReceiptInfo>

    @POST
    @Headers("Content-Type: application/json")
    suspend fun changePassword(@Url url: String?, @Body parameters: Map<String, String>): Response<ResponseBody>

}
