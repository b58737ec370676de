/*
 * Formats dates in five fixed styles and wraps dates in calendars. The time style's pattern comes
 * from a string resource, so initialize must run with a context before format is called. Until
 * then format throws IllegalStateException for every style, even those that do not use that
 * pattern.
 */
package com.alririo.jc.util;

import android.content.Context;

import com.alririo.jc.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static SimpleDateFormat dayNameFormat = new SimpleDateFormat("EE");
    private static SimpleDateFormat timeFormat = null;
    private static SimpleDateFormat fileFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

    public enum Formats {DATE, DAY_AND_DATE, TIME, DATETIME, FILE}

    /**
     * DATE uses the default locale's medium date, DATETIME adds a short time, DAY_AND_DATE puts
     * the abbreviated day name and a comma before the date, TIME uses the resource pattern, and
     * FILE puts hyphens between hour, minute and second, so its result has no colons.
     */
    public static String format(Date date, Formats format) {
        if (timeFormat == null) {
            throw new IllegalStateException("InfrastructurePrefManager is not initialized, call initialize(..) method first.");
        }

        switch (format) {
            case DATE:
                return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            case DAY_AND_DATE:
                return dayNameFormat.format(date) + ", " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            case TIME:
                return timeFormat.format(date);
            case DATETIME:
                return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
            case FILE:
                return fileFormat.format(date);
            default:
                throw new ArithmeticException("No realization for " + format.name());
        }
    }

    public static Date getCurrentDateTime() {
        return Calendar.getInstance().getTime();
    }

    public static void initialize(Context context) {
        timeFormat = new SimpleDateFormat(context.getString(R.string.format_time));
    }

    /**
     * Returns a new calendar in the default time zone and locale, set to the given instant.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

}
