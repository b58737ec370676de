/*
 * Rates for one base currency, with the time they were obtained.
 */
package com.alririo.jc.api.currencyRates.models;

import java.util.Map;

public class Latest {
    public long timestamp;
    public String base;
    public Map<String, Double> rates;
}
