package com.alririo.jc.util.preferences;

import android.content.Context;

import java.util.Currency;
import java.util.Locale;

/**
 * Main currency, device country and stored exchange rates.
 */
public class InfrastructurePreference {

    private static final String FALLBACK_CURRENCY = "USD";

    /**
     * The currency the user chose, or until then the currency of the device's country, or USD
     * when the locale names no country with a currency.
     */
    public static String getMainCurrency(Context context) {
        String code = Prefs.getString(context, Prefs.Infrastructure.NAME,
                Prefs.Infrastructure.MAIN_CURRENCY, null);
        if (code != null) {
            return code;
        }
        try {
            Currency currency = Currency.getInstance(Locale.getDefault());
            return currency != null ? currency.getCurrencyCode() : FALLBACK_CURRENCY;
        } catch (IllegalArgumentException e) {
            return FALLBACK_CURRENCY;
        }
    }

    /**
     * Country code of the device locale, e.g. "RU"; empty when the locale has none.
     */
    public static String getLocaleCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    /**
     * How much of code one unit of the main currency buys, as stored by the last rates update
     * under the main code followed by code (e.g. "USDEUR"). 1 for the main currency itself and
     * when none is stored, so callers can always divide by it.
     */
    public static double getCurrencyRate(Context context, String code) {
        String main = getMainCurrency(context);
        if (main.equals(code)) {
            return 1;
        }
        return Prefs.getDouble(context, Prefs.CurrencyRates.NAME, main + code, 1);
    }

    /**
     * The factor turning an amount in from into an amount in to, e.g. 10 from times the result
     * gives the amount in to.
     */
    public static double getCurrencyRate(Context context, String from, String to) {
        return getCurrencyRate(context, to) / getCurrencyRate(context, from);
    }
}
