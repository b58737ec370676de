/*
 * Retrofit endpoint that returns the raw JSON rates for one base currency, with the base inserted
 * into the URL path.
 */
package com.alririo.jc.api.currencyRates.cdn;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CdnApi {

    @GET("currency-api@latest/v1/currencies/{base}.json")
    Call<JsonElement> latestAsJson(@Path("base") String base);
}
