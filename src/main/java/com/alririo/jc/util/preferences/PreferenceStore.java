package com.alririo.jc.util.preferences;

import android.content.Context;

/**
 * Remembers the user's last choices (category per type, chosen periods) in the store file.
 * initializeInstance must run before getInstance, App does it at start.
 */
public class PreferenceStore {

    private static PreferenceStore sInstance;

    private final Context mContext;

    private PreferenceStore(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void initializeInstance(Context context) {
        sInstance = new PreferenceStore(context);
    }

    public static synchronized PreferenceStore getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "PreferenceStore is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    /**
     * Takes a category type (0 to 2) or a transaction type (0 to 3): 0 is expense, 1 is income,
     * and the debt types 2 and 3 share the person category.
     */
    private static String categoryKey(int type) {
        switch (type) {
            case 0:
                return Prefs.Store.LAST_EXPENSE_CATEGORY;
            case 1:
                return Prefs.Store.LAST_INCOME_CATEGORY;
            default:
                return Prefs.Store.LAST_PERSON_CATEGORY;
        }
    }

    /**
     * 0 when no category was chosen for this type yet.
     */
    public long getLastCategoryId(int type) {
        return Prefs.getLong(mContext, Prefs.Store.NAME, categoryKey(type), 0);
    }

    public void setLastCategoryId(Context context, int type, long categoryId) {
        Prefs.putLong(context, Prefs.Store.NAME, categoryKey(type), categoryId);
    }

    public int getLastStatisticPeriod() {
        return Prefs.getInt(mContext, Prefs.Store.NAME, Prefs.Store.LAST_STATISTIC_PERIOD, 0);
    }

    public void setLastStatisticPeriod(Context context, int position) {
        Prefs.putInt(context, Prefs.Store.NAME, Prefs.Store.LAST_STATISTIC_PERIOD, position);
    }

    public int getLastTransfersPeriod() {
        return Prefs.getInt(mContext, Prefs.Store.NAME, Prefs.Store.LAST_TRANSFER_PERIOD, 0);
    }

    public void setLastTransfersPeriod(Context context, int position) {
        Prefs.putInt(context, Prefs.Store.NAME, Prefs.Store.LAST_TRANSFER_PERIOD, position);
    }

    public int getLastReportPeriod() {
        return Prefs.getInt(mContext, Prefs.Store.NAME, Prefs.Store.LAST_REPORT_PERIOD, 0);
    }

    public void setLastReportPeriod(Context context, int position) {
        Prefs.putInt(context, Prefs.Store.NAME, Prefs.Store.LAST_REPORT_PERIOD, position);
    }

    /**
     * Forgets every stored choice, e.g. after a backup replaced the database.
     */
    public void clear(Context context) {
        Prefs.clear(context, Prefs.Store.NAME);
    }
}
