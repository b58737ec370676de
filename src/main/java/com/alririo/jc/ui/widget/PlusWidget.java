/*
 * Shows a home-screen widget that names one wallet with its currency symbol and offers a button
 * for entering income into it. Each widget instance is tied to a wallet by a long stored in the
 * "widgets" preferences under "walletId_" plus the widget id. The config activity writes that key,
 * onDeleted removes it, and both the redraw and the button path read it. A button tap comes back
 * to this provider as a broadcast, which opens TransactionActivity and then redraws that widget.
 */
package com.alririo.jc.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.infrastructure.collection.Currencies;
import com.alririo.jc.ui.activity.TransactionActivity;
import com.alririo.jc.util.WidgetUtil;
import com.alririo.jc.util.preferences.Prefs;

public class PlusWidget extends AppWidgetProvider {

    /**
     * Private action carried by the button's broadcast, so onReceive can tell a button tap apart
     * from the framework's widget broadcasts and the update-all request.
     */
    private static final String ACTION_TRANSACTION_INCOME = "com.alririo.jc.widget.action.transaction_income";

    /**
     * Redraws every placed instance of this provider by asking the manager for all ids bound to
     * this class and passing them to onUpdate.
     */
    private void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, PlusWidget.class)));
    }

    /**
     * Redraws one widget: the wallet is read off the main thread in doInBackground, and the views
     * are built in onPostExecute, which runs back on the main thread. It is package-private and
     * static so the config activity can call it without a provider instance.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, final int widgetID) {

        new AsyncTask<Void, Void, Wallet>() {
            @Override
            protected Wallet doInBackground(Void... voids) {
                String walletKey = String.format("walletId_%s", widgetID);
                // A widget with no stored key falls back to wallet id 0, and whatever the DAO
                // returns for that id decides which branch below is drawn.
                long walletId = Prefs.getLong(context, "widgets", walletKey, 0);
                return AppDatabase.getInstance(context).daoWallets().get(walletId);
            }

            @Override
            protected void onPostExecute(Wallet wallet) {

                // Construct the RemoteViews object
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_plus);

                // When the DAO finds no wallet, the name reads "Removed" and the button's click
                // handler is cleared, so taps do nothing.
                if (wallet == null) {
                    views.setTextViewText(R.id.accountName, "Removed");
                    views.setOnClickPendingIntent(R.id.accountPlus, null);
                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(widgetID, views);
                    return;
                } else {
                    // The label is the currency symbol, a space, then the wallet name.
                    views.setTextViewText(R.id.accountName, Currencies.getSymbol(context, wallet.currency) + " " + wallet.name);
                }

                Intent intent = new Intent(context, PlusWidget.class);
                intent.setAction(ACTION_TRANSACTION_INCOME);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                // The widget id as request code keeps one PendingIntent per widget; with a shared
                // code all instances would match one intent, FLAG_UPDATE_CURRENT would overwrite
                // its widget id extra, and every button would open the last drawn widget's wallet.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.accountPlus, pendingIntent);

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetID, views);
            }

        }.execute();

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Drops the stored wallet binding of each removed widget so its preference key does not
        // outlive it.
        super.onDeleted(context, appWidgetIds);
        for (int id : appWidgetIds) {
            String walletKey = String.format("walletId_%s", id);
            Prefs.remove(context, "widgets", walletKey);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted and the
        // other callbacks; the custom actions are checked after that.
        super.onReceive(context, intent);

        if (intent.getAction().equals(WidgetUtil.ACTION_UPDATE_ALL)) {
            updateAllWidgets(context);
        }

        if (intent.getAction().equals(ACTION_TRANSACTION_INCOME)) {
            // INVALID_APPWIDGET_ID is 0, so a broadcast without extras or without the id extra
            // fails the check below and is ignored.
            int appWidgetId = 0;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

                String walletKey = String.format("walletId_%s", appWidgetId);
                long walletId = Prefs.getLong(context, "widgets", walletKey, 0);
                Intent transactionActivityIntent = new Intent(context, TransactionActivity.class);
                transactionActivityIntent.putExtra("transactionType", TransactionType.INCOME);
                transactionActivityIntent.putExtra("walletId", walletId);
                // A broadcast receiver has no activity task of its own, so the activity must start
                // in a new task.
                transactionActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(transactionActivityIntent);
                // Redraws the tapped widget afterwards, which shows "Removed" if its wallet no
                // longer exists.
                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            }
        }
    }

    /**
     * Called by the framework and by updateAllWidgets with the ids to redraw; each id gets its own
     * asynchronous refresh.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
