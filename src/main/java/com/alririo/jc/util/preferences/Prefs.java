/*
 * Groups the key names used with the app's SharedPreferences files and offers static helpers that
 * open a named file in private mode and read, write or delete one entry. Each nested class holds a
 * NAME constant, which is the file name to pass as the name argument, along with the key constants
 * that belong in that file. Writers go through an Editor and apply(), so in-memory values change
 * at once and the disk write follows in the background. Doubles have no native preference type, so
 * they are kept as the 64 bits of a long.
 */
package com.alririo.jc.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_AUTO_TIME;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;

public class Prefs {

    /**
     * Key names for the store file; the class has no access modifier, so only code in this package
     * can reference these keys.
     */
    class Store {
        static final String NAME = "store";
        static final String LAST_TRANSFER_PERIOD = "lastStatisticPeriodTransfer";
        static final String LAST_STATISTIC_PERIOD = "lastStatisticPeriodExpenseAndIncome";
        static final String LAST_EXPENSE_CATEGORY = "lastExpenseCategory";
        static final String LAST_INCOME_CATEGORY = "lastIncomeCategory";
        static final String LAST_PERSON_CATEGORY = "lastPersonCategory";

        static final String LAST_REPORT_PERIOD = "lastReportPeriod";
    }

    public class Login {
        public static final String IS_USING_PASSWORD = "is_set_password";
        public static final String NAME = "login";
        public static final String LAST_TIME = "last_time";
        public static final String PASSWORD = "password";
    }

    public class QrCode {
        public static final String NAME = "qr";

        public static final String IS_GROUPING = "grouping";
    }

    public class CurrencyRates {
        public static final String NAME = "rates";
        public static final String TIMESTAMP = "timestamp";
        public static final String UPDATE_TIME = "updateTime";
    }

    public class Ads {
        public static final String NAME = "ads";
        public static final String COUNT = "count";
    }

    /**
     * Declared static so it can hold a static method as well as constants; the stored SELECTED
     * value is an index that getModeFromSelected turns into an AppCompatDelegate night mode.
     */
    public static class NightMode {
        public static final String NAME = "night-mode";
        public static final String SELECTED = "mode";

        /**
         * Maps index 0 to 3 onto the night modes in the order off, on, auto by time, follow
         * system, so 2 returns MODE_NIGHT_AUTO_TIME. Any other index throws
         * IllegalArgumentException, so a stored value outside 0 to 3 must not reach this method.
         */
        public static int getModeFromSelected(int selected) {
            switch (selected)
            {
                case 0:
                    return MODE_NIGHT_NO;
                case 1:
                    return MODE_NIGHT_YES;
                case 2:
                    return MODE_NIGHT_AUTO_TIME;
                case 3:
                    return MODE_NIGHT_FOLLOW_SYSTEM;
                default:
                    throw new IllegalArgumentException("Нет такой темы");
            }
        }
    }

    public class InApp {
        public static final String NAME = "in-app";
        public static final String PREMIUM = "premium";
    }

    public class Infrastructure {
        public static final String NAME = "infrastructure";

        public static final String LAST_VERSION_IS_ACTION = "lastVersionIsAction";
        public static final String MAIN_CURRENCY = "mainCurrency";
        public static final String SORT_WALLETS_ON_MAIN_ACTIVITY = "sortWalletsOnMainActivity";
        public static final String DISPLAY_SUM_ON_MAIN_ACTIVITY = "displaySumOnMainActivity";
    }

    public class Widgets {
        public static final String NAME = "widgets";

        public static final String WALLET_ID = "walletId";
    }

    /**
     * Removes every key in the named file, not just one; apply() makes the empty state visible to
     * readers at once.
     */
    public static void clear(Context context, String name) {
        SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        sharedPref.edit().clear().apply();
    }

    // Методы для чтения из SharedPreferences
    public static boolean getBoolean(Context context, String name, String key, boolean def) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getBoolean(key, def);
    }

    /**
     * Reads the long written by putDouble and turns its bits back into a double. The default is
     * converted to bits as well, so an absent key gives def back unchanged: 1.5 becomes
     * 0x3FF8000000000000 and returns as 1.5. A key written with another type, such as putInt,
     * makes getLong throw ClassCastException.
     */
    public static double getDouble(Context context, String name, String key, double def) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        long bits = pref.getLong(key, Double.doubleToLongBits(def));
        return Double.longBitsToDouble(bits);
    }

    /**
     * Same decoding for a caller that already holds the SharedPreferences instance, so no lookup
     * by file name is needed.
     */
    public static double getDouble(SharedPreferences pref, String key, double def) {
        long bits = pref.getLong(key, Double.doubleToLongBits(def));
        return Double.longBitsToDouble(bits);
    }

    public static int getInt(Context context, String name, String key, int def) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getInt(key, def);
    }

    public static long getLong(Context context, String name, String key, long def) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getLong(key, def);
    }

    public static String getString(Context context, String name, String key, String def) {
        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return pref.getString(key, def);
    }

    // Методы для записи в SharedPreferences
    public static void putBoolean(Context context, String name, String key, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Stores the raw IEEE 754 bits as a long entry, so the value must be read back with getDouble,
     * not getLong, to get a usable number.
     */
    public static void putDouble(Context context, String name, String key, double value) {
        SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    /**
     * Overload for an already opened preferences instance; the encoding is the same, so either
     * getDouble overload can read the value.
     */
    public static void putDouble(SharedPreferences sharedPrefs, String key, double value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, Double.doubleToRawLongBits(value));
        editor.apply();
    }

    public static void putInt(Context context, String name, String key, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(Context context, String name, String key, long value) {
        SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(Context context, String name, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Deletes a single key, after which reads return the caller's default; a key that is not
     * present causes no error.
     */
    public static void remove(Context context, String name, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(key);
        editor.apply();
    }
}
