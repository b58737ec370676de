/*
 * Contract for setting up one ad network's SDK from an activity.
 */
package com.alririo.jc.ads;

import android.app.Activity;

public interface IAdsInitializer {
    void init(Activity activity);
}
