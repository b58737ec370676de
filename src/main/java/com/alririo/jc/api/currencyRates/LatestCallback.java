/*
 * Result of a rate lookup: either the parsed rates or a bare failure.
 */
package com.alririo.jc.api.currencyRates;

import com.alririo.jc.api.currencyRates.models.Latest;

public interface LatestCallback {
    void onSuccess(Latest latest);
    void onFailure();
}
