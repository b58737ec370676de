/*
 * Supplies number formats for amounts and currency rates. Display formats follow the default
 * locale with grouping, while edit formats always use US symbols without grouping, so an edited
 * amount has a dot decimal and no separators. Currencies that Currencies marks as long-decimal get
 * up to ten fraction digits instead of exactly two.
 */
package com.alririo.jc.util;

import android.content.Context;

import com.alririo.jc.infrastructure.collection.Currencies;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Formats {
    /**
     * The four cached formats are built once at class load by the factory methods below and shared
     * by every caller of the two getters.
     */
    private static final NumberFormat mDisplayNumberFormat = numberFormat();
    private static final NumberFormat mDisplayLongNumberFormat = numberLongFormat();
    private static final NumberFormat mEditNumberFormat = usShortDecimal();
    private static final NumberFormat mEditLongNumberFormat = usLongDecimal();

    /**
     * Builds a new instance on each call, with exactly five fraction digits, so 1.5 formats as
     * 1.50000 in a locale that uses a dot.
     */
    public static NumberFormat currencyRateFormat() {
        NumberFormat result = NumberFormat.getInstance(Locale.getDefault());
        result.setMaximumFractionDigits(5);
        result.setMinimumFractionDigits(5);
        return result;
    }

    public static NumberFormat getDisplayFormatByCurrency(Context context, String iso) {
        return Currencies.isLongDecimalFormat(context, iso)
                ? mDisplayLongNumberFormat : mDisplayNumberFormat;
    }

    public static NumberFormat getEditFormatByCurrency(Context context, String iso) {
        return Currencies.isLongDecimalFormat(context, iso)
                ? mEditLongNumberFormat : mEditNumberFormat;
    }

    public static NumberFormat numberFormat() {
        NumberFormat result = NumberFormat.getInstance(Locale.getDefault());
        result.setMaximumFractionDigits(2);
        result.setMinimumFractionDigits(2);
        return result;
    }

    /**
     * Keeps at least two and at most ten fraction digits: 2 shows as 2.00, and 0.123456 keeps all
     * six digits.
     */
    public static NumberFormat numberLongFormat() {
        NumberFormat result = NumberFormat.getInstance(Locale.getDefault());
        result.setMaximumFractionDigits(10);
        result.setMinimumFractionDigits(2);
        return result;
    }

    public static NumberFormat usLongDecimal() {
        NumberFormat result = DecimalFormat.getInstance(Locale.US);
        result.setMaximumFractionDigits(10);
        result.setMinimumFractionDigits(2);
        result.setGroupingUsed(false);
        return result;
    }

    /**
     * For example, 1234.5 becomes "1234.50", where the display format in a US locale would give
     * "1,234.50".
     */
    public static NumberFormat usShortDecimal() {
        NumberFormat result = DecimalFormat.getInstance(Locale.US);
        result.setMaximumFractionDigits(2);
        result.setMinimumFractionDigits(2);
        result.setGroupingUsed(false);
        return result;
    }

}
