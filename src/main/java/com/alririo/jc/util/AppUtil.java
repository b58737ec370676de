package com.alririo.jc.util;

import android.app.Activity;
import android.content.Intent;

import com.alririo.jc.ui.activity.MainActivity;

public class AppUtil {

    /**
     * Starts the main screen in a fresh task and closes the current one, so every screen is built
     * again with the current theme and database.
     */
    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
