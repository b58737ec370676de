/*
 * Builds the data source by wiring a Retrofit instance with a Gson converter over an OkHttp client
 * to the API interface. Each createDataSource call makes a new client, Retrofit instance and API
 * proxy.
 */
package com.alririo.jc.api.openexchangerates;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OpenexchangeratesFactory {

    /**
     * Shared builder: each build() call yields a separate client with the builder's current
     * settings.
     */
    private static final OkHttpClient.Builder CLIENT = new OkHttpClient.Builder();

    private static OkHttpClient createClient() {
        return CLIENT.build();
    }

    public static OpenexchangeratesDataSource createDataSource()  {
        return new OpenexchangeratesDataSource(createOpenexchangeratesApi());
    }

    private static OpenexchangeratesApi createOpenexchangeratesApi() {
        return getOpenexchangeratesRetrofit().create(OpenexchangeratesApi.class);
    }

    private static Retrofit getOpenexchangeratesRetrofit() {
        return new Retrofit.Builder()
                .baseUrl("https:/openexchangerates.org/api/")
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
