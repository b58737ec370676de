/*
 * Lists currencies for the user to choose from and hands the tapped one back to the caller. A
 * click reads the currency at that position, puts its code and name into a result intent under the
 * two public keys, sets RESULT_OK and finishes.
 */
package com.alririo.jc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.infrastructure.model.Currency;
import com.alririo.jc.ui.adapter.CurrencyAdapter;
import com.alririo.jc.ui.login.BaseLoginActivity;

public class CurrenciesActivity extends BaseLoginActivity {

    /**
     * Callers read the picked currency's code and name under these keys, as
     * CurrencyRatesActivity.onActivityResult does.
     */
    public static final String EXTRA_RESULT_CURRENCY_CODE = "code";
    public static final String EXTRA_RESULT_CURRENCY_NAME = "name";

    private CurrencyAdapter adapter;
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_currencies);
        Toolbar toolbar = findViewById(R.id.currenciesToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recycler = findViewById(R.id.currenciesList);

        adapter = new CurrencyAdapter(this);
        adapter.setClickListener((view, position) -> {
            Currency currency = adapter.get(position);

            Intent result = new Intent();
            result.putExtra(EXTRA_RESULT_CURRENCY_CODE, currency.code);
            result.putExtra(EXTRA_RESULT_CURRENCY_NAME, currency.name);
            setResult(Activity.RESULT_OK, result);

            // Finishing returns the result intent just set to the activity that started this one.
            finish();
        });

        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recycler.addItemDecoration(decoration);
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the list without setting a result.
                onBackPressed();
                return true;
        }
        return super.onOneOptionsItemSelected(item);
    }

}
