/*
 * Sets up process-wide state at start-up: a default uncaught-exception handler, date utilities,
 * the preference singletons and the night mode. It then schedules a periodic currency-rate update
 * through WorkManager. The preference singletons are initialized before the night mode and the
 * locale are read.
 */
package com.alririo.jc;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.alririo.jc.service.CurrencyUpdateWork;
import com.alririo.jc.util.DateUtil;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.InfrastructurePreference;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.util.preferences.Prefs;

import java.util.concurrent.TimeUnit;

import unnamed.CustomizedExceptionHandler;

public class App extends Application implements Configuration.Provider {

    @Override public void onCreate() {
        // Installed before super.onCreate so that a crash in any later start-up step also reaches
        // this handler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("StackTraces"));
        super.onCreate();

        DateUtil.initialize(this);

        // One-time initialization only for this application
        PreferenceStore.initializeInstance(this);
        InfrastructurePrefManager.initializeInstance(this);

        initNightMode(this);

        InfrastructurePreference.getLocaleCountry(this);

        // The update job runs only while a network connection is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The job repeats every six hours, and WorkManager picks the exact run time within each
        // period.
        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(CurrencyUpdateWork.class, 6, TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .build();

        // KEEP with a fixed unique name means each later app start leaves an already scheduled job
        // and its timing alone instead of adding a second one.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "CURRENCY_UPDATE", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

    /**
     * WorkManager starts on demand with this configuration, on the first getInstance call.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Reads an int from Prefs under "night-mode"/"mode", with 0 when unset, maps it through
     * Prefs.NightMode and applies it as the default for all AppCompat activities.
     */
    public static void initNightMode(Context context) {
        int mode = Prefs.NightMode.getModeFromSelected(Prefs.getInt(
                context.getApplicationContext(), "night-mode", "mode", 0));
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
