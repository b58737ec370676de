package com.alririo.jc.api.currencyRates.cdn;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CdnFactory {

    /**
     * One shared builder; each build() call creates a new client from its current settings.
     */
    private static final OkHttpClient.Builder CLIENT = new OkHttpClient.Builder();

    private static CdnApi createApi() { return getCdnRatesRetrofit().create(CdnApi.class); }

    private static OkHttpClient createClient() { return CLIENT.build(); }

    /**
     * Each call builds a new Retrofit instance and a new client.
     */
    public static CdnDataSource createDataSource() { return new CdnDataSource(createApi()); }

    private static Retrofit getCdnRatesRetrofit() {
        // The base URL ends with "/" so that the relative path in CdnApi is appended to it instead
        // of replacing its last segment. The system property jc.currencyApiUrl replaces it, e.g.
        // with the address of the local stand-in in stubs/currency-api. Callbacks are posted to
        // the main thread, as Retrofit does by itself only on a Dalvik VM (not under Robolectric).
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("jc.currencyApiUrl", "https://cdn.jsdelivr.net/npm/@fawazahmed0/"))
                .client(createClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
