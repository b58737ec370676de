/*
 * Callback reporting an action string together with the list position it applies to.
 */
package com.alririo.jc.listener;

public interface ActionListener {
    void onAction(String action, int position);
}
