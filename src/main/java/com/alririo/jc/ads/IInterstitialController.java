/*
 * Contract for a full-screen ad that is triggered through a single show call.
 */
package com.alririo.jc.ads;

public interface IInterstitialController {
    void show(boolean isEvent);
}
