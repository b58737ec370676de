/*
 * Configuration screen for the account widget that draws the configured widget through
 * AccountWidget.updateWidget.
 */
package com.alririo.jc.ui.widget;

import android.appwidget.AppWidgetManager;

public class AccountWidgetConfigActivity extends WidgetConfigActivityBase {
    @Override
    protected void updateWidget(int widgetID) {
        AccountWidget.updateWidget(this, AppWidgetManager.getInstance(this), widgetID);
    }
}
