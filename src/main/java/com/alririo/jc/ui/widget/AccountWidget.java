/*
 * Home-screen widget that shows one wallet's name, balance and currency, plus the balance in the
 * main currency when they differ, with income and expense buttons. Each widget id is mapped to a
 * wallet id in the "widgets" preferences under "walletId_" plus the widget id; updateWidget loads
 * that wallet off the main thread and then pushes new RemoteViews. The buttons send broadcasts
 * back to this provider, which opens TransactionActivity for the mapped wallet and then redraws
 * the widget. Deleting a widget removes its preference entry.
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
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.InfrastructurePreference;
import com.alririo.jc.util.preferences.Prefs;

import java.text.NumberFormat;

public class AccountWidget extends AppWidgetProvider {
    /**
     * Custom actions carried by the buttons' broadcast intents; the intents name this class
     * explicitly, so they come back to this provider.
     */
    static final String ACTION_TRANSACTION_INCOME = "com.alririo.jc.widget.action.transaction_income";
    static final String ACTION_TRANSACTION_EXPENSE = "com.alririo.jc.widget.action.transaction_expense";

    /**
     * Redraws every placed instance of this provider by collecting their ids and reusing onUpdate.
     */
    private void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        ComponentName cn = new ComponentName(context, AccountWidget.class);
        int[] ids = appWidgetManager.getAppWidgetIds(cn);

        onUpdate(context, appWidgetManager, ids);
    }

    /**
     * Static so configuration screens can draw a widget as soon as a wallet is chosen; a missing
     * mapping reads as wallet id 0, and a wallet that cannot be loaded shows the removed state.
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
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_account);
                // Clearing both click intents stops a widget whose wallet is gone from opening a
                // transaction screen.
                if (wallet == null) {
                    rv.setTextViewText(R.id.accountName, context.getString(R.string.removed));
                    rv.setTextViewText(R.id.accountValue, "-");
                    rv.setTextViewText(R.id.accountCurrencyCode, "-");

                    rv.setOnClickPendingIntent(R.id.accountMinus, null);
                    rv.setOnClickPendingIntent(R.id.accountPlus, null);

                    appWidgetManager.updateAppWidget(widgetID, rv);
                } else {
                    NumberFormat nf = Formats.getDisplayFormatByCurrency(context, wallet.currency);

                    rv.setTextViewText(R.id.accountName, wallet.name);
                    rv.setTextViewText(R.id.accountValue, nf.format(wallet.balance));
                    rv.setTextViewText(R.id.accountCurrencyCode, Currencies.getSymbol(context, wallet.currency));

                    String mainCurrency = InfrastructurePrefManager.getInstance().getMainCurrency();
                    // The converted row is filled only for foreign-currency wallets; the balance
                    // is divided by the wallet currency's stored rate, so a balance of 100 at rate
                    // 4 shows as 25 in the main currency.
                    if (!wallet.currency.equals(mainCurrency)) {
                        NumberFormat nfMain = Formats.getDisplayFormatByCurrency(context, mainCurrency);
                        double rate = InfrastructurePreference.getCurrencyRate(context, wallet.currency);
                        rv.setTextViewText(R.id.accountConvertedValue, nfMain.format(wallet.balance / rate));
                        rv.setTextViewText(R.id.accountConvertedCurrencyCode, Currencies.getSymbol(context, mainCurrency));
                    }

                    Intent intentIncome = new Intent(context, AccountWidget.class);
                    intentIncome.setAction(ACTION_TRANSACTION_INCOME);
                    intentIncome.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                    // Using the widget id as request code keeps each widget's intent separate;
                    // income and expense share that code but differ by action, so neither replaces
                    // the other, and FLAG_UPDATE_CURRENT refreshes the extras.
                    PendingIntent pendingIntentIncome = PendingIntent.getBroadcast(context, widgetID, intentIncome, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    rv.setOnClickPendingIntent(R.id.accountPlus, pendingIntentIncome);

                    Intent intentExpense = new Intent(context, AccountWidget.class);
                    intentExpense.setAction(ACTION_TRANSACTION_EXPENSE);
                    intentExpense.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                    PendingIntent pendingIntentExpense = PendingIntent.getBroadcast(context, widgetID, intentExpense, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    rv.setOnClickPendingIntent(R.id.accountMinus, pendingIntentExpense);

                    appWidgetManager.updateAppWidget(widgetID, rv);
                }
            }
        }.execute();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds)
            Prefs.remove(context, "widgets", "walletId_" + appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base provider turns the standard widget broadcasts into onUpdate and onDeleted
        // calls; the checks below handle this app's own actions.
        super.onReceive(context, intent);

        if (intent.getAction().equals("com.alririo.jc.widget.action.UPDATE_ALL"))
            updateAllWidgets(context);

        if (intent.getAction().equals(ACTION_TRANSACTION_INCOME) || intent.getAction().equals(ACTION_TRANSACTION_EXPENSE)) {
            int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;

            Bundle extras = intent.getExtras();
            if (extras != null)
                widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            if (widgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
                String key = "walletId_" + widgetID;
                long walletId = Prefs.getLong(context, "widgets", key, 0);

                boolean isIncome = false;
                if (intent.getAction().equals(ACTION_TRANSACTION_INCOME)) isIncome = true;

                Intent startActivityIntent = new Intent(context, TransactionActivity.class);
                // transactionType is 1 for income and 0 for expense.
                startActivityIntent.putExtra("transactionType", isIncome ? TransactionType.INCOME : TransactionType.EXPENSE);
                startActivityIntent.putExtra("walletId", walletId);
                // A broadcast receiver has no activity task of its own, so starting an activity
                // from here needs FLAG_ACTIVITY_NEW_TASK.
                startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startActivityIntent);

                AppWidgetManager wm = AppWidgetManager.getInstance(context);
                updateWidget(context, wm, widgetID);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int widgetID : appWidgetIds)
            updateWidget(context, appWidgetManager, widgetID);
    }
}
