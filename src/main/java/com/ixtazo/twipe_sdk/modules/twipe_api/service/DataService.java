/*
 * Retrofit interface declaring one GET that fetches a list of profile values for a key inserted
 * into the URL path.
 */
package com.ixtazo.twipe_sdk.modules.twipe_api.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import unnamed.ProfileValue;

public interface DataService {

    @GET("Data/DataService.svc/GetProfileValues/{profileValueKey}")
    Call<List<ProfileValue>> getProfileValues(@Path("profileValueKey") String profileValueKey);

}
