/*
 * Retrofit interface for one GET on latest.json, sending base currency, app id and the
 * show_alternative flag as query parameters.
 */
package com.alririo.jc.api.openexchangerates;

import com.alririo.jc.api.openexchangerates.response.LatestResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OpenexchangeratesApi {

    @GET("latest.json")
    Call<LatestResponse> latest(@Query("base") String base, @Query("app_id") String appId, @Query("show_alternative") int showAlternative);
}
