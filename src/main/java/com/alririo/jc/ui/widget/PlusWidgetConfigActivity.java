/*
 * Configures a plus widget through the shared wallet-picking screen, then redraws it through
 * PlusWidget's refresh path.
 */
package com.alririo.jc.ui.widget;

import android.appwidget.AppWidgetManager;

public class PlusWidgetConfigActivity extends WidgetConfigActivityBase {
    @Override
    protected void updateWidget(int widgetID) {
        PlusWidget.updateWidget(PlusWidgetConfigActivity.this, AppWidgetManager.getInstance(this), widgetID);
    }
}
