/*
 * Holds one currency's fields. The static Create overloads build it and read the display name from
 * a string resource named after the code. The overloads differ only in how many fields they set,
 * and any field not set keeps its Java default, false for the flags.
 */
package com.alririo.jc.infrastructure.model;

import android.content.Context;

public class Currency {
    public String code;
    public String symbol;
    public String name;

    public boolean symbolIsFirst;
    public boolean longDecimalFormat;

    /**
     * Only the Create factories use this empty constructor, filling the public fields afterwards.
     */
    private Currency() {}

    /**
     * Used for the fallback entries made by Currencies.find; both flags stay false.
     */
    public Currency(String code, String symbol, String name) {
        this.code = code;
        this.symbol = symbol;
        this.name = name;
    }

    public static Currency Create(Context context, String code) {

        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws.
        int id = context.getResources().getIdentifier(code, "string", packageName);

        Currency currency = new Currency();

        try {

            currency.code = code;
            currency.symbol = code;
            // If getString throws, code and symbol are already set and name stays null; the
            // exception is dropped.
            currency.name = context.getString(id);

        }
        catch (Exception ex) {}

        return currency;
    }

    public static Currency Create(Context context, String code, String symbol, boolean symbolIsFirst) {

        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(code, "string", packageName);

        Currency currency = new Currency();

        try {

            currency.code = code;
            currency.symbol = symbol;
            currency.name = context.getString(id);
            currency.symbolIsFirst = symbolIsFirst;

        }
        catch (Exception ex) {}

        return currency;
    }

    public static Currency Create(Context context, String code, String symbol, boolean symbolIsFirst, boolean longDecimalFormat) {

        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(code, "string", packageName);

        Currency currency = new Currency();

        try {

            currency.code = code;
            currency.symbol = symbol;
            // The flags are assigned after getString, so a missing resource also leaves them
            // false.
            currency.name = context.getString(id);
            currency.symbolIsFirst = symbolIsFirst;
            currency.longDecimalFormat = longDecimalFormat;

        }
        catch (Exception ex) {}

        return currency;
    }

}
