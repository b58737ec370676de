/*
 * Gson target for the latest.json response body.
 */
package com.alririo.jc.api.currencyRates.openexchangerates.response;

import java.util.Map;

public class LatestResponse {
    public long timestamp;
    public String base;
    public Map<String, Double> rates;
}
