/*
 * Configuration screen for the expense widget that draws it through MinusWidget.updateWidget.
 */
package com.alririo.jc.ui.widget;

import android.appwidget.AppWidgetManager;

public class MinusWidgetConfigActivity extends WidgetConfigActivityBase {
    @Override
    protected void updateWidget(int widgetID) {
        MinusWidget.updateWidget(this, AppWidgetManager.getInstance(this), widgetID);
    }
}
