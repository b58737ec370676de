/*
 * Builds the Retrofit instance and the API proxy for the openexchangerates source and wraps them
 * in a data source.
 */
package com.alririo.jc.api.currencyRates.openexchangerates;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OpenexchangeratesFactory {

    /**
     * One shared builder; each build() makes a new client from the same settings.
     */
    private static final OkHttpClient.Builder CLIENT = new OkHttpClient.Builder();

    private static OkHttpClient createClient() { return CLIENT.build(); }

    public static OpenexchangeratesDataSource createDataSource() {
        return new OpenexchangeratesDataSource(createOpenexchangeratesApi());
    }

    private static OpenexchangeratesApi createOpenexchangeratesApi() {
        return getOpenexchangeratesRetrofit().create(OpenexchangeratesApi.class);
    }

    /**
     * Unlike CdnFactory, no callback executor is set, so Retrofit's platform default decides which
     * thread runs the callbacks.
     */
    private static Retrofit getOpenexchangeratesRetrofit() {
        return new Retrofit.Builder()
                .baseUrl("https:/openexchangerates.org/api/")
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
