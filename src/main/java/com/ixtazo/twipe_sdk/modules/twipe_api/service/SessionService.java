/*
 * Retrofit interface posting an open-newspaper report as the request body; the reply is left
 * untyped as Object.
 */
package com.ixtazo.twipe_sdk.modules.twipe_api.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import unnamed.OpenNewspaperReport;

public interface SessionService {

    @POST("Session/SessionService.svc/json/Report_OpenNewspaper")
    Call<Object> reportOpenNewspaper(@Body OpenNewspaperReport report);
}
