package com.alririo.jc.util.preferences;

import android.content.Context;
import android.text.TextUtils;

/**
 * Password protection state kept in the login file.
 */
public class LoginPreference {

    /**
     * Idle time after which the password is asked again.
     */
    private static final long LOGIN_TIMEOUT_MS = 60 * 1000;

    /**
     * Stores the password and turns protection on; null or empty removes it and turns it off.
     */
    public static void setPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            Prefs.remove(context, Prefs.Login.NAME, Prefs.Login.PASSWORD);
            Prefs.putBoolean(context, Prefs.Login.NAME, Prefs.Login.IS_USING_PASSWORD, false);
        } else {
            Prefs.putString(context, Prefs.Login.NAME, Prefs.Login.PASSWORD, password);
            Prefs.putBoolean(context, Prefs.Login.NAME, Prefs.Login.IS_USING_PASSWORD, true);
        }
    }

    /**
     * False when no password is stored.
     */
    public static boolean passwordIsCorrect(Context context, String password) {
        String stored = Prefs.getString(context, Prefs.Login.NAME, Prefs.Login.PASSWORD, null);
        return stored != null && stored.equals(password);
    }

    /**
     * Records now as the last moment the user was active.
     */
    public static void setLastTime(Context context) {
        Prefs.putLong(context, Prefs.Login.NAME, Prefs.Login.LAST_TIME, System.currentTimeMillis());
    }

    /**
     * True once the idle time has passed since setLastTime, or when it was never called.
     */
    public static boolean isLoginTimeOut(Context context) {
        long last = Prefs.getLong(context, Prefs.Login.NAME, Prefs.Login.LAST_TIME, 0);
        return System.currentTimeMillis() - last >= LOGIN_TIMEOUT_MS;
    }

    /**
     * Recovery keys are issued by the app's maker, and this build has no way to check one, so
     * every key is refused and none is ever made here.
     */
    public static boolean restorePasswordIsCorrect(String key) {
        return false;
    }
}
