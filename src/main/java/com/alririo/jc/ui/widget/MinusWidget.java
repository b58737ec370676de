/*
 * Home-screen widget showing one wallet's currency symbol and name with a single expense button.
 * It shares the "widgets" preference file and "walletId_" key scheme with the account widget,
 * keyed by widget id. updateWidget loads the mapped wallet off the main thread and builds
 * RemoteViews; a button press comes back as a broadcast, opens TransactionActivity as an expense
 * for that wallet and redraws the widget. Deleting a widget removes its mapping.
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
import com.alririo.jc.util.preferences.Prefs;

public class MinusWidget extends AppWidgetProvider {
    /**
     * Same action text as the account widget's expense action, but the click intent names this
     * class, so the broadcast arrives here.
     */
    private static final String ACTION_TRANSACTION_EXPENSE = "com.alririo.jc.widget.action.transaction_expense";

    /**
     * Redraws all placed instances of this provider by passing their ids to onUpdate.
     */
    private void updateAllWidgets(Context context) {
        AppWidgetManager am = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName cn = new ComponentName(context, MinusWidget.class);
        int[] ids = am.getAppWidgetIds(cn);

        onUpdate(context, am, ids);
    }

    /**
     * Static so the configuration screen can draw a widget once its wallet is saved; an absent
     * mapping reads as wallet id 0.
     */
    static void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int widgetID) {
        new AsyncTask<Void, Void, Wallet>() {
            @Override
            protected Wallet doInBackground(Void... voids) {
                String key = "walletId_" + widgetID;
                long walletId = Prefs.getLong(context, "widgets", key, 0);
                return AppDatabase.getInstance(context).daoWallets().get(walletId);
            }

            @Override
            protected void onPostExecute(Wallet wallet) {
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_minus);
                // A wallet that cannot be loaded shows a fixed label and loses its click intent,
                // so the button does nothing.
                if (wallet == null) {
                    rv.setTextViewText(R.id.accountName, "Removed");
                    rv.setOnClickPendingIntent(R.id.accountMinus, null);

                    appWidgetManager.updateAppWidget(widgetID, rv);
                } else {
                    rv.setTextViewText(R.id.accountName, Currencies.getSymbol(context, wallet.currency) + " " + wallet.name);

                    Intent intent = new Intent(context, MinusWidget.class);
                    intent.setAction(ACTION_TRANSACTION_EXPENSE);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                    // The widget id serves as request code so each widget keeps its own pending
                    // intent, and FLAG_UPDATE_CURRENT keeps its widget id extra current.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    rv.setOnClickPendingIntent(R.id.accountMinus, pendingIntent);

                    appWidgetManager.updateAppWidget(widgetID, rv);
                }
            }
        }.execute();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Removes the wallet mapping of each deleted widget.
        for (int appWidgetId : appWidgetIds)
            Prefs.remove(context, "widgets", "walletId_" + appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base provider dispatches the standard widget broadcasts to onUpdate and onDeleted
        // before this method checks its own actions.
        super.onReceive(context, intent);

        if (intent.getAction().equals("com.alririo.jc.widget.action.UPDATE_ALL"))
            updateAllWidgets(context);

        if (intent.getAction().equals(ACTION_TRANSACTION_EXPENSE)) {
            int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;

            Bundle extras = intent.getExtras();
            if (extras != null)
                widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            // Only a click that carries a valid widget id opens a transaction; others are ignored.
            if (widgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
                String key = "walletId_" + widgetID;
                long walletId = Prefs.getLong(context, "widgets", key, 0);

                Intent startActivityIntent = new Intent(context, TransactionActivity.class);
                // Expense is type 0, the same value the account widget sends for its minus button.
                startActivityIntent.putExtra("transactionType", TransactionType.EXPENSE);
                startActivityIntent.putExtra("walletId", walletId);
                // Needed because the activity is started from a broadcast receiver rather than
                // from an activity.
                startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startActivityIntent);

                AppWidgetManager wm = AppWidgetManager.getInstance(context);
                // Redraws the widget after the click so its label matches the current wallet.
                updateWidget(context, wm, widgetID);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds)
            updateWidget(context, appWidgetManager, appWidgetId);
    }
}
