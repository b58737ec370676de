package com.alririo.jc.db;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room type converters; a Date is stored as its milliseconds since the epoch, and null stays null.
 */
public class Converters {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
