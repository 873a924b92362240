/*
 * Retrofit service whose calls each send a GET to a URL passed through @Url, so an absolute
 * argument bypasses the base URL. hello, ping, bye and stayTuned are @Streaming, which leaves the
 * body unbuffered for the caller to read and close. event discards its body as Unit.
 */
package fr.torralio.capping.network

import retrofit2.http.GET
import retrofit2.Response
import okhttp3.ResponseBody
import retrofit2.http.Streaming
import retrofit2.http.Url

interface CappingNetworkService {

    @Streaming
    @GET
    suspend fun hello(
        @Url url: String,
    ): Response<ResponseBody>

    @Streaming
    @GET
    suspend fun ping(
        @Url url: String,
    ): Response<ResponseBody>

    @GET
    suspend fun event(
        @Url url: String,
    ): Response<Unit>

    @Streaming
    @GET
    suspend fun bye(
        @Url url: String,
    ): Response<ResponseBody>

    @Streaming
    @GET
    suspend fun stayTuned(
        @Url url: String,
    ): Response<ResponseBody>
}
