/*
 * Lets the user bind a newly placed widget to one wallet. onCreate reads the widget id from the
 * launching intent, sets a cancelled result up front and fills a spinner with all wallets loaded
 * in the background. On confirmation the wallet id is saved under "walletId_" plus the widget id
 * in the "widgets" preferences. The subclass then redraws the widget through updateWidget, and the
 * result turns to OK.
 */
package com.alririo.jc.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.BaseActivity;
import com.alririo.jc.util.preferences.Prefs;

import java.util.ArrayList;
import java.util.List;

abstract public class WidgetConfigActivityBase extends BaseActivity {

    private Spinner spinner;
    private int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
    private ArrayAdapter<Wallet> adapter;
    /**
     * The adapter is built over this same list, so load fills it in place instead of replacing it.
     */
    private List<Wallet> wallets = new ArrayList<>();
    /**
     * Carries the widget id, which goes back to the widget host with both the cancelled and the OK
     * result.
     */
    private Intent resultValue;

    private void load() {
        // The list is cleared on the calling thread, read in the background and refilled on the
        // calling thread, where the adapter is notified.
        wallets.clear();

        new AsyncTask<Void, Void, List<Wallet>>() {

            @Override
            protected List<Wallet> doInBackground(Void... voids) {

                return AppDatabase.getInstance(getApplicationContext()).daoWallets().getAll();
            }

            @Override
            protected void onPostExecute(List<Wallet> list) {
                wallets.addAll(list);
                adapter.notifyDataSetChanged();
            }

        }.execute();

    }


    /**
     * With nothing selected, as while the list is empty or still loading, a toast is shown and the
     * activity stays open.
     */
    public void onClick(View v) {

        Wallet wallet = (Wallet) spinner.getSelectedItem();
        if (wallet == null) {
            Toast.makeText(
                    getApplicationContext(),
                    R.string.need_select_account,
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        String walletParam = String.format("walletId_%s", widgetID);
        // Stored before updateWidget, because the redraw reads this key to find the wallet.
        Prefs.putLong(getApplicationContext(), "widgets", walletParam, wallet.id);

        updateWidget(widgetID);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        widgetID = extras != null ? extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) : AppWidgetManager.INVALID_APPWIDGET_ID;

        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // Set first so that leaving the screen any way other than through onClick reports
        // cancellation and the host drops the new widget.
        setResult(RESULT_CANCELED, resultValue);

        setContentView(R.layout.widget_account_config);

        spinner = findViewById(R.id.accountsSpinner);
        adapter = new ArrayAdapter<Wallet>(this, android.R.layout.simple_spinner_dropdown_item, wallets);
        spinner.setAdapter(adapter);

        // Tapping anywhere in the wallet row opens the spinner's dropdown.
        findViewById(R.id.walletLayout).setOnClickListener(view -> spinner.performClick());

        load();
    }

    /**
     * Each widget type redraws its own widget for the given id.
     */
    abstract protected void updateWidget(int widgetID);
}
