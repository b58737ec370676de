/*
 * Builds and caches the app's fixed catalogue of Currency entries and answers lookups of name,
 * symbol and decimal-format flag by currency code. getList fills the static cache on its first
 * call through createCurrenciesList, and every getter goes through getList, so callers need no
 * setup call first. Each getter then scans the cached list with find. When the code is absent,
 * find returns a fresh placeholder Currency, so the getters give a value for unknown codes instead
 * of failing.
 */
package com.alririo.jc.infrastructure.collection;

import android.content.Context;

import com.alririo.jc.R;
import com.alririo.jc.infrastructure.model.Currency;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; the one piece of shared state is the cached list in sCurrencies.
 */
public class Currencies {

    /**
     * Null until the first getList call, then the same list instance for the rest of the process.
     * Names in it are resolved once, with the Context passed on that first call, so later calls
     * with another Context still see those first names.
     */
    private static List<Currency> sCurrencies;

    /**
     * Builds a new list of 173 entries in ascending code order, which is the order getList hands
     * to callers. Each entry's name is read from a string resource whose name equals the code, so
     * adding a code here needs a matching string resource; without one, Currency.Create leaves
     * that entry's name null.
     */
    private static List<Currency> createCurrenciesList(Context context) {
        final List<Currency> currencies = new ArrayList<Currency>();


        // Single-code entries use the code itself as their symbol, so getSymbol for "AED" yields
        // "AED", and both symbolIsFirst and longDecimalFormat stay false.
        currencies.add(Currency.Create(context, "AED"));
        currencies.add(Currency.Create(context, "AFN"));
        currencies.add(Currency.Create(context, "ALL"));
        // Entries with a symbol argument show that symbol instead of the code; the boolean after
        // it is stored as symbolIsFirst.
        currencies.add(Currency.Create(context, "AMD", "֏", false));
        currencies.add(Currency.Create(context, "ANG"));
        currencies.add(Currency.Create(context, "AOA"));
        currencies.add(Currency.Create(context, "ARS"));
        currencies.add(Currency.Create(context, "AUD"));
        currencies.add(Currency.Create(context, "AWG", "ƒ", false));
        currencies.add(Currency.Create(context, "AZN", "₼", false));
        currencies.add(Currency.Create(context, "BAM"));
        currencies.add(Currency.Create(context, "BBD"));
        currencies.add(Currency.Create(context, "BDT"));
        currencies.add(Currency.Create(context, "BGN"));
        currencies.add(Currency.Create(context, "BHD"));
        currencies.add(Currency.Create(context, "BIF"));
        currencies.add(Currency.Create(context, "BMD"));
        currencies.add(Currency.Create(context, "BND"));
        currencies.add(Currency.Create(context, "BOB"));
        currencies.add(Currency.Create(context, "BRL"));
        currencies.add(Currency.Create(context, "BSD"));
        // The five-argument form also sets longDecimalFormat. It is used here and for ETH, LTC,
        // XAU, XPD and XPT, each passing true, so isLongDecimalFormat is true for those six codes
        // only.
        currencies.add(Currency.Create(context, "BTC", "₿", false, true));
        currencies.add(Currency.Create(context, "BTN"));
        currencies.add(Currency.Create(context, "BTS"));
        currencies.add(Currency.Create(context, "BWP"));
        currencies.add(Currency.Create(context, "BYN"));
        currencies.add(Currency.Create(context, "BZD"));
        currencies.add(Currency.Create(context, "CAD"));
        currencies.add(Currency.Create(context, "CDF"));
        currencies.add(Currency.Create(context, "CHF"));
        currencies.add(Currency.Create(context, "CLF"));
        currencies.add(Currency.Create(context, "CLP"));
        currencies.add(Currency.Create(context, "CNH"));
        currencies.add(Currency.Create(context, "CNY", "Ұ", false));
        currencies.add(Currency.Create(context, "COP"));
        currencies.add(Currency.Create(context, "CRC", "₡", false));
        currencies.add(Currency.Create(context, "CUC"));
        currencies.add(Currency.Create(context, "CUP"));
        currencies.add(Currency.Create(context, "CVE"));
        currencies.add(Currency.Create(context, "CZK"));
        currencies.add(Currency.Create(context, "DJF"));
        currencies.add(Currency.Create(context, "DKK"));
        currencies.add(Currency.Create(context, "DOP"));
        currencies.add(Currency.Create(context, "DZD"));
        currencies.add(Currency.Create(context, "EGP"));
        currencies.add(Currency.Create(context, "ERN"));
        currencies.add(Currency.Create(context, "ETB"));
        currencies.add(Currency.Create(context, "ETH", "ETH", false, true));
        currencies.add(Currency.Create(context, "EUR", "€", false));
        currencies.add(Currency.Create(context, "FJD"));
        currencies.add(Currency.Create(context, "FKP"));
        currencies.add(Currency.Create(context, "GBP", "£", false));
        currencies.add(Currency.Create(context, "GEL", "₾", false));
        currencies.add(Currency.Create(context, "GGP"));
        currencies.add(Currency.Create(context, "GHS", "₵", false));
        currencies.add(Currency.Create(context, "GIP"));
        currencies.add(Currency.Create(context, "GMD"));
        currencies.add(Currency.Create(context, "GNF"));
        currencies.add(Currency.Create(context, "GTQ"));
        currencies.add(Currency.Create(context, "GYD"));
        currencies.add(Currency.Create(context, "HKD"));
        currencies.add(Currency.Create(context, "HNL"));
        currencies.add(Currency.Create(context, "HRK"));
        currencies.add(Currency.Create(context, "HTG"));
        currencies.add(Currency.Create(context, "HUF"));
        currencies.add(Currency.Create(context, "IDR"));
        currencies.add(Currency.Create(context, "ILS", "₪", false));
        currencies.add(Currency.Create(context, "IMP"));
        currencies.add(Currency.Create(context, "INR", "₹", false));
        currencies.add(Currency.Create(context, "IQD"));
        currencies.add(Currency.Create(context, "IRR"));
        currencies.add(Currency.Create(context, "ISK"));
        currencies.add(Currency.Create(context, "JEP"));
        currencies.add(Currency.Create(context, "JMD"));
        currencies.add(Currency.Create(context, "JOD"));
        currencies.add(Currency.Create(context, "JPY", "¥", false));
        currencies.add(Currency.Create(context, "KES"));
        currencies.add(Currency.Create(context, "KGS"));
        currencies.add(Currency.Create(context, "KHR"));
        currencies.add(Currency.Create(context, "KMF"));
        currencies.add(Currency.Create(context, "KPW"));
        currencies.add(Currency.Create(context, "KRW", "₩", false));
        currencies.add(Currency.Create(context, "KWD"));
        currencies.add(Currency.Create(context, "KYD"));
        currencies.add(Currency.Create(context, "KZT", "₸", false));
        currencies.add(Currency.Create(context, "LAK", "₭", false));
        currencies.add(Currency.Create(context, "LBP"));
        currencies.add(Currency.Create(context, "LKR"));
        currencies.add(Currency.Create(context, "LRD"));
        currencies.add(Currency.Create(context, "LSL"));
        currencies.add(Currency.Create(context, "LTC", "LTC", false, true));
        currencies.add(Currency.Create(context, "LYD"));
        currencies.add(Currency.Create(context, "MAD"));
        currencies.add(Currency.Create(context, "MDL"));
        currencies.add(Currency.Create(context, "MGA"));
        currencies.add(Currency.Create(context, "MKD"));
        currencies.add(Currency.Create(context, "MMK"));
        currencies.add(Currency.Create(context, "MNT", "₮", false));
        currencies.add(Currency.Create(context, "MOP"));
        currencies.add(Currency.Create(context, "MRO"));
        currencies.add(Currency.Create(context, "MRU"));
        currencies.add(Currency.Create(context, "MUR"));
        currencies.add(Currency.Create(context, "MVR"));
        currencies.add(Currency.Create(context, "MWK"));
        currencies.add(Currency.Create(context, "MXN"));
        currencies.add(Currency.Create(context, "MYR"));
        currencies.add(Currency.Create(context, "MZN"));
        currencies.add(Currency.Create(context, "NAD"));
        currencies.add(Currency.Create(context, "NGN"));
        currencies.add(Currency.Create(context, "NIO"));
        currencies.add(Currency.Create(context, "NOK"));
        currencies.add(Currency.Create(context, "NPR"));
        currencies.add(Currency.Create(context, "NZD"));
        currencies.add(Currency.Create(context, "OMR"));
        currencies.add(Currency.Create(context, "PAB"));
        currencies.add(Currency.Create(context, "PEN"));
        currencies.add(Currency.Create(context, "PGK"));
        currencies.add(Currency.Create(context, "PHP", "₱", false));
        currencies.add(Currency.Create(context, "PKR"));
        currencies.add(Currency.Create(context, "PLN"));
        currencies.add(Currency.Create(context, "PYG", "₲", false));
        currencies.add(Currency.Create(context, "QAR"));
        currencies.add(Currency.Create(context, "RON"));
        currencies.add(Currency.Create(context, "RSD"));
        currencies.add(Currency.Create(context, "RUB", "₽", false));
        currencies.add(Currency.Create(context, "RWF"));
        currencies.add(Currency.Create(context, "SAR"));
        currencies.add(Currency.Create(context, "SBD"));
        currencies.add(Currency.Create(context, "SCR"));
        currencies.add(Currency.Create(context, "SDG"));
        currencies.add(Currency.Create(context, "SEK"));
        currencies.add(Currency.Create(context, "SGD"));
        currencies.add(Currency.Create(context, "SHP"));
        currencies.add(Currency.Create(context, "SLL"));
        currencies.add(Currency.Create(context, "SOS"));
        currencies.add(Currency.Create(context, "SRD"));
        currencies.add(Currency.Create(context, "SSP"));
        currencies.add(Currency.Create(context, "STN"));
        currencies.add(Currency.Create(context, "SVC"));
        currencies.add(Currency.Create(context, "SYP"));
        currencies.add(Currency.Create(context, "SZL"));
        currencies.add(Currency.Create(context, "THB", "฿", false));
        currencies.add(Currency.Create(context, "TJS"));
        currencies.add(Currency.Create(context, "TMT"));
        currencies.add(Currency.Create(context, "TND"));
        currencies.add(Currency.Create(context, "TOP"));
        currencies.add(Currency.Create(context, "TRY", "₺", false));
        currencies.add(Currency.Create(context, "TTD"));
        currencies.add(Currency.Create(context, "TWD"));
        currencies.add(Currency.Create(context, "TZS"));
        currencies.add(Currency.Create(context, "UAH", "₴", false));
        currencies.add(Currency.Create(context, "UGX"));
        // The only entry in the list that passes true for symbolIsFirst.
        currencies.add(Currency.Create(context, "USD", "$", true));
        currencies.add(Currency.Create(context, "UYU"));
        currencies.add(Currency.Create(context, "UZS"));
        currencies.add(Currency.Create(context, "VEF"));
        currencies.add(Currency.Create(context, "VES"));
        currencies.add(Currency.Create(context, "VND", "₫", false));
        currencies.add(Currency.Create(context, "VUV"));
        currencies.add(Currency.Create(context, "WST"));
        currencies.add(Currency.Create(context, "XAF"));
        currencies.add(Currency.Create(context, "XAG"));
        currencies.add(Currency.Create(context, "XAU", "XAU", false, true));
        currencies.add(Currency.Create(context, "XCD"));
        currencies.add(Currency.Create(context, "XDR"));
        currencies.add(Currency.Create(context, "XOF"));
        currencies.add(Currency.Create(context, "XPD", "XPD", false, true));
        currencies.add(Currency.Create(context, "XPF"));
        currencies.add(Currency.Create(context, "XPT", "XPT", false, true));
        currencies.add(Currency.Create(context, "YER"));
        currencies.add(Currency.Create(context, "ZAR"));
        currencies.add(Currency.Create(context, "ZMW"));
        currencies.add(Currency.Create(context, "ZWL"));

        return currencies;
    }

    /**
     * Linear, case-sensitive search by exact code, so "eur" does not match "EUR". With no match it
     * returns a new Currency whose code and symbol are the requested code and whose name is the
     * currency_unsupported string. That placeholder is not added to the list, so each miss builds
     * a fresh object whose flags stay false. Example: find for "XYZ" gives symbol "XYZ" and the
     * unsupported name.
     */
    private static Currency find(Context context, List<Currency> currencies, String currencyCode) {
        // A null code matches nothing, because equals(null) is false, so it falls through to the
        // placeholder; list entries always have a non-null code because Create assigns it before
        // anything that can throw.
        for(final Currency currency : currencies) {
            if(currency.code.equals(currencyCode)) return currency;
        }

        return new Currency(currencyCode, currencyCode, context.getString(R.string.currency_unsupported));
    }

    /**
     * Fills the cache lazily on first use. The returned list is the cached instance itself, so any
     * change a caller makes to it is seen by every later lookup.
     */
    public static List<Currency> getList(Context context){
        // The null check ensures the list is built once, on the first call, rather than being
        // rebuilt with resource lookups on each call.
        if(sCurrencies == null) {
            sCurrencies = createCurrenciesList(context);
        }
        return sCurrencies;
    }

    /**
     * Returns the resource name for a listed code, or the currency_unsupported text for an unknown
     * one. It can be null for a listed code whose string resource is missing.
     */
    public static String getName(Context context, String code) {
        return Currencies.find(context, getList(context), code).name;
    }

    /**
     * Returns the explicit symbol where one was given and otherwise the code: for "GBP" that is
     * "£", and for "CHF" it is "CHF".
     */
    public static String getSymbol(Context context, String code) {
        return Currencies.find(context, getList(context), code).symbol;
    }

    /**
     * True only for the six entries built with longDecimalFormat set; every other listed code and
     * every unknown code gives false.
     */
    public static boolean isLongDecimalFormat(Context context, String code) {
        return Currencies.find(context, getList(context), code).longDecimalFormat;
    }
}
