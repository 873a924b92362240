package fr.torralio.capping.network

import unnamed.GET
import unnamed.Response
import unnamed.ResponseBody
import unnamed.Streaming
import unnamed.Url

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
