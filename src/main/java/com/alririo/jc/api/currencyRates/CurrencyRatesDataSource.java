/*
 * Fetches the latest rates for a base currency and answers through a callback.
 */
package com.alririo.jc.api.currencyRates;

public interface CurrencyRatesDataSource {
    void latest(String base, LatestCallback callback);
}
