/*
 * Sends explicit broadcasts to widget provider classes. updateAll sends the update-all action to
 * the minus, plus and account widgets, and PlusWidget answers it by redrawing all its placed
 * instances.
 */
package com.alririo.jc.util;

import android.content.Context;
import android.content.Intent;

import com.alririo.jc.ui.widget.AccountWidget;
import com.alririo.jc.ui.widget.MinusWidget;
import com.alririo.jc.ui.widget.PlusWidget;

public class WidgetUtil {

    public static final String ACTION_UPDATE_ALL = "com.alririo.jc.widget.action.UPDATE_ALL";

    public static void sendBroadcast(Context ctx, Class<?> widgetClass, String action) {
        Intent intent = new Intent(ctx, widgetClass);
        intent.setAction(action);
        ctx.sendBroadcast(intent);
    }

    public static void updateAll(Context ctx) {
        sendBroadcast(ctx, MinusWidget.class, ACTION_UPDATE_ALL);
        sendBroadcast(ctx, PlusWidget.class, ACTION_UPDATE_ALL);
        sendBroadcast(ctx, AccountWidget.class, ACTION_UPDATE_ALL);
    }
}
