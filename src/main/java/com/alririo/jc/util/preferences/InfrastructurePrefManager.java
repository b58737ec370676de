package com.alririo.jc.util.preferences;

import android.content.Context;

/**
 * Context-free access to the main currency for code that holds no Context; it reads and writes
 * the same entry as InfrastructurePreference. initializeInstance must run before getInstance.
 */
public class InfrastructurePrefManager {

    private static InfrastructurePrefManager sInstance;

    private final Context mContext;

    private InfrastructurePrefManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized void initializeInstance(Context context) {
        sInstance = new InfrastructurePrefManager(context);
    }

    public static synchronized InfrastructurePrefManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "InfrastructurePrefManager is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    public String getMainCurrency() {
        return InfrastructurePreference.getMainCurrency(mContext);
    }

    /**
     * Rates stored for the previous main currency no longer apply until they are fetched again.
     */
    public void setMainCurrency(String code) {
        Prefs.putString(mContext, Prefs.Infrastructure.NAME,
                Prefs.Infrastructure.MAIN_CURRENCY, code);
    }
}
