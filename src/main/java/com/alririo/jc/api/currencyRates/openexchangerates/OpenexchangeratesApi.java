/*
 * Retrofit call for latest.json that passes the base currency, the app id and show_alternative as
 * query parameters; Gson parses the body into LatestResponse.
 */
package com.alririo.jc.api.currencyRates.openexchangerates;

import com.alririo.jc.api.currencyRates.openexchangerates.response.LatestResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OpenexchangeratesApi {
    @GET("latest.json") Call<LatestResponse> latest(
        @Query("base") String base,
        @Query("app_id") String appId,
        @Query("show_alternative") int showAlternative
    );
}
