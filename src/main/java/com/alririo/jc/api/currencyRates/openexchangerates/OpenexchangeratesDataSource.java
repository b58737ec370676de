/*
 * Alternative rate source that queries the openexchangerates service and copies its parsed
 * response into a Latest. Unlike the CDN source, the timestamp and base come from the response
 * itself rather than from the device clock and the caller.
 */
package com.alririo.jc.api.currencyRates.openexchangerates;

import com.alririo.jc.api.currencyRates.CurrencyRatesDataSource;
import com.alririo.jc.api.currencyRates.LatestCallback;
import com.alririo.jc.api.currencyRates.models.Latest;
import com.alririo.jc.api.currencyRates.openexchangerates.response.LatestResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenexchangeratesDataSource implements CurrencyRatesDataSource {
    private static String APP_ID = "YOUR_APP_ID";

    private final OpenexchangeratesApi api;

    public OpenexchangeratesDataSource(OpenexchangeratesApi api) { this.api = api; }

    @Override
    public void latest(String base, LatestCallback callback) {

        Call<LatestResponse> call = api.latest(base, APP_ID, 1);

        call.enqueue(new Callback<LatestResponse>() {
            @Override
            public void onResponse(Call<LatestResponse> call, Response<LatestResponse> response) {
                if (response.isSuccessful()) {
                    LatestResponse latestResponse = response.body();

                    Latest latest = new Latest();
                    // Fields are copied as they are. The timestamp keeps the service's own unit,
                    // and the rates map is the same object as the response's, not a copy.
                    latest.timestamp = latestResponse.timestamp;
                    latest.base = latestResponse.base;
                    latest.rates = latestResponse.rates;

                    callback.onSuccess(latest);
                } else {
                    // Any non-2xx status reports a bare failure; the error body is never read.
                    callback.onFailure();
                }
            }

            @Override public void onFailure(Call<LatestResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }
}
