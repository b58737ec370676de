/*
 * Fetches rates from the CDN endpoint and converts the raw JSON into a Latest. The rates sit in an
 * object keyed by the lowercase base code. Any non-2xx status or transport error turns into a bare
 * onFailure.
 */
package com.alririo.jc.api.currencyRates.cdn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alririo.jc.api.currencyRates.CurrencyRatesDataSource;
import com.alririo.jc.api.currencyRates.LatestCallback;
import com.alririo.jc.api.currencyRates.models.Latest;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CdnDataSource implements CurrencyRatesDataSource {
    private final CdnApi api;

    public CdnDataSource(CdnApi api) { this.api = api; }

    @Override
    public void latest(String base, LatestCallback callback) {

        // The request path and the JSON key lookup both use the lowercase form, so "EUR" becomes
        // "eur". ROOT avoids locale-specific case rules such as the Turkish dotted i.
        String baseLowerCase = base.toLowerCase(Locale.ROOT);
        Call<JsonElement> call = api.latestAsJson(baseLowerCase);

        call.enqueue(new Callback<JsonElement>() {
            @Override public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {

                    JsonObject json = response.body().getAsJsonObject();

                    JsonObject jsonObjectRates = json.getAsJsonObject(baseLowerCase);

                    Map<String, Double> rates = new HashMap<>();
                    for (Map.Entry<String, JsonElement> rate : jsonObjectRates.entrySet()) {
                        // Codes are uppercased back, so "usd" becomes "USD". Each value must be
                        // numeric for getAsDouble to succeed.
                        rates.put(rate.getKey().toUpperCase(Locale.ROOT), rate.getValue().getAsDouble());
                    }

                    Latest latest = new Latest();
                    // The time of receipt in epoch milliseconds becomes the timestamp. The base
                    // keeps the caller's original casing.
                    latest.timestamp = new Date().getTime();
                    latest.base = base;
                    latest.rates = rates;

                    callback.onSuccess(latest);
                } else {
                    callback.onFailure();
                }
            }

            @Override public void onFailure(Call<JsonElement> call, Throwable t) {
                callback.onFailure();
            }
        });

    }
}
