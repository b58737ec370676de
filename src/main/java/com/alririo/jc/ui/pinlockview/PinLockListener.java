/*
 * Callback contract for a pin entry view: reports each change in entered length with the partial
 * pin, the completed pin once the required length is reached, and a cleared entry.
 */
package com.alririo.jc.ui.pinlockview;

public interface PinLockListener {
    /**
     * Called when the entered pin reaches the required pin length
     *
     * @param pin the entered pin
     */
    void onComplete(String pin);

    /**
     * When the a pin length changes this will be called
     *
     * @param pinLength the length of Pin entered
     * @param intermediatePin the pin which has been entered so far
     */

    void onPinChange(int pinLength, String intermediatePin);

    /**
     * Called when the entered pin becomes empty
     */
    void onEmpty();
}
