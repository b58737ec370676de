/*
 * WorkManager worker that fetches the latest exchange rates for the main currency set in
 * preferences and stores them in the "rates" preference group. On success the group is wiped, then
 * refilled with the server timestamp, the local update time and one double per rate, keyed by base
 * code plus target code.
 */
package com.alririo.jc.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alririo.jc.api.currencyRates.CurrencyRatesFactory;
import com.alririo.jc.api.currencyRates.LatestCallback;
import com.alririo.jc.api.currencyRates.models.Latest;
import com.alririo.jc.util.preferences.InfrastructurePreference;
import com.alririo.jc.util.preferences.Prefs;

import java.util.Map;

/**
 * worker that update exchange rates from the server
 */

public class CurrencyUpdateWork extends Worker {

    public CurrencyUpdateWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String mainCurrency = InfrastructurePreference.getMainCurrency(getApplicationContext());

        CurrencyRatesFactory.createDataSource().latest(mainCurrency, new LatestCallback() {
            @Override
            public void onSuccess(Latest latest) {
                Prefs.clear(getApplicationContext(), "rates");
                Prefs.putLong(getApplicationContext(), "rates", "timestamp", latest.timestamp);
                Prefs.putLong(getApplicationContext(), "rates", "updateTime", System.currentTimeMillis());
                for (Map.Entry<String, Double> item : latest.rates.entrySet()) {
                    // For base "USD" and entry "EUR" the stored key is "USDEUR".
                    String key = latest.base + item.getKey();
                    double value = item.getValue();

                    Prefs.putDouble(getApplicationContext(), "rates", key, value);
                }
            }

            @Override
            public void onFailure() {

            }
        });

        // Returned without waiting for the callback, so the work counts as successful whatever the
        // request later reports.
        return Result.success();
    }
}
