/*
 * Gson-mapped body of latest.json: base code, timestamp and a map from currency code to rate.
 */
package com.alririo.jc.api.openexchangerates.response;

import java.util.Map;

public class LatestResponse {

    public String base;
    public long timestamp;
    public Map<String, Double> rates;
}
