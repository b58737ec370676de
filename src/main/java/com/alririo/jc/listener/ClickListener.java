/*
 * Callback reporting a clicked view and the list position it belongs to.
 */
package com.alririo.jc.listener;

import android.view.View;

public interface ClickListener {
    void itemClicked(View view, int position);
}
