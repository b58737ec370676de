/*
 * Contract for a banner ad: attach it to a container, switch its display on or off, and receive
 * lifecycle callbacks.
 */
package com.alririo.jc.ads;

import android.widget.FrameLayout;

public interface IBannerController {
    void setView(FrameLayout viewContainer);
    void show(boolean isEvent);

    void onStart();
    void onPause();
    void onResume();
    void onStop();
    void onDestroy();
}
