/*
 * Shows stored exchange rates against a main currency, lets the user change that currency through
 * CurrenciesActivity, and downloads fresh rates on demand. refresh requests the latest rates for
 * the base currency. On success it replaces the "rates" preference group with the response
 * timestamp, the local update time and one double per rate, then asks the adapter to reload from
 * there. The progress bar and the list swap visibility during a request and are restored after
 * both success and failure.
 */
package com.alririo.jc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.api.currencyRates.CurrencyRatesFactory;
import com.alririo.jc.api.currencyRates.LatestCallback;
import com.alririo.jc.api.currencyRates.models.Latest;
import com.alririo.jc.infrastructure.collection.Currencies;
import com.alririo.jc.ui.adapter.CurrencyRatesAdapter;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.InfrastructurePreference;
import com.alririo.jc.util.preferences.Prefs;

import java.util.Map;

public class CurrencyRatesActivity extends BaseLoginActivity {

    /**
     * Request code for the currency picker, matched in onActivityResult.
     */
    private final int ACTIVITY_FOR_RESULT_CURRENCY = 1;

    private CurrencyRatesAdapter adapter;
    private TextView mainCurrencyText;
    private ProgressBar progressBar;
    private RecyclerView recycler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_FOR_RESULT_CURRENCY:
                // A cancelled pick leaves the main currency unchanged and triggers no download.
                if (resultCode == Activity.RESULT_OK) {
                    String code = data.getStringExtra(CurrenciesActivity.EXTRA_RESULT_CURRENCY_CODE);
                    String name = data.getStringExtra(CurrenciesActivity.EXTRA_RESULT_CURRENCY_NAME);
                    // The new main currency is stored before refresh so the rates are fetched with
                    // it as base.
                    InfrastructurePrefManager.getInstance().setMainCurrency(code);
                    mainCurrencyText.setText(code + " " + name);
                    refresh();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currecy_rates);
        Toolbar toolbar = findViewById(R.id.currencyRatesToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new CurrencyRatesAdapter(this);
        mainCurrencyText = findViewById(R.id.currencyRatesMainText);
        progressBar = findViewById(R.id.currencyRatesProgress);

        recycler = findViewById(R.id.currencyRatesList);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recycler.addItemDecoration(decoration);

        // onCreate fetches nothing; the adapter shows whatever rates were saved by an earlier
        // refresh.
        adapter.reload();

        String mainCode = InfrastructurePrefManager.getInstance().getMainCurrency();
        // The label shows the code followed by the currency name, as onActivityResult does after a
        // pick.
        mainCurrencyText.setText(mainCode + " " + Currencies.getName(this, mainCode));
        findViewById(R.id.currencyRatesMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CurrencyRatesActivity.this, CurrenciesActivity.class);
                startActivityForResult(intent, ACTIVITY_FOR_RESULT_CURRENCY);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_currency_rates, menu);
        return true;
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_currencyRatesReload:
                refresh();
                return true;
        }
        return super.onOneOptionsItemSelected(item);
    }

    public void refresh() {
        // The list is hidden while the request runs.
        progressBar.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);
        String base = InfrastructurePreference.getMainCurrency(this);
        CurrencyRatesFactory.createDataSource().latest(base, new LatestCallback() {
            @Override
            public void onFailure() {
                // On failure the list comes back with the previously stored rates and a toast
                // reports the error.
                progressBar.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), R.string.curreny_rates_load_failure, Toast.LENGTH_LONG)
                        .show();
            }
            @Override
            public void onSuccess(Latest latest) {
                // The whole group is cleared first so that rates missing from the new response do
                // not linger.
                Prefs.clear(CurrencyRatesActivity.this, "rates");
                Prefs.putLong(CurrencyRatesActivity.this, "rates", "timestamp", latest.timestamp);
                // updateTime is the device clock in milliseconds, separate from the timestamp sent
                // by the server.
                Prefs.putLong(CurrencyRatesActivity.this, "rates", "updateTime", System.currentTimeMillis());
                for (Map.Entry<String, Double> ratesEntry : latest.rates.entrySet()) {
                    // Rate key is the base code followed by the target code
                    String rateKey = latest.base + ratesEntry.getKey();
                    double rate = ratesEntry.getValue();
                    // With base "EUR" and target "USD" the rate is stored under the key "EURUSD".
                    Prefs.putDouble(CurrencyRatesActivity.this, "rates",
                            rateKey, rate);
                }
                // The reload runs after all values are written so the adapter reads the new rates.
                adapter.reload();
                progressBar.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
            }
        });
    }
}
