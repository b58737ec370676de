/*
 * Gives callers a rate source, which is always the CDN-backed one.
 */
package com.alririo.jc.api.currencyRates;

import com.alririo.jc.api.currencyRates.cdn.CdnFactory;

public class CurrencyRatesFactory {

    public static CurrencyRatesDataSource createDataSource() {
        return CdnFactory.createDataSource();
    }
}
