package com.alririo.jc.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /**
     * Rounds half up to the given number of decimal places, e.g. 3.14159 to 2 places is 3.14 and
     * 2.345 is 2.35. The value must be finite.
     */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
