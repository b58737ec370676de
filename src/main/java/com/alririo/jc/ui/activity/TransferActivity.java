/*
 * Records a new transfer between two wallets. All wallets are loaded into two spinners that share
 * one adapter. The destination amount is kept converted from the source amount as the user types
 * or changes either wallet. On the accept menu item the screen stores a Transfer and adjusts both
 * wallet balances. Database reads and writes run in AsyncTasks, and their results are applied on
 * the UI thread in onPostExecute, while the date and time pickers edit a single Date field that
 * save() copies into the transfer.
 */
package com.alririo.jc.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoTransfer;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Transfer;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.dialog.DatePickerBuilder;
import com.alririo.jc.ui.dialog.TimePickerBuilder;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.DateUtil;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.WidgetUtil;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferActivity extends BaseLoginActivity {
    private LinearLayout transferLayout;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvDescription;
    private TextView tvValue1;
    private Spinner spinWallet1;
    private Spinner spinWallet2;
    private TextView tvValue2;
    private SimpleAdapter adapter;
    /**
     * Wallets in the order the DAO returned them. A spinner position is an index into this list,
     * which holds because mWallets2 is filled in the same order.
     */
    private List<Wallet> mWallets = new ArrayList<>();
    /**
     * Rows backing the shared adapter, one map per wallet with the "text" and "subText" keys the
     * adapter binds. The adapter holds this very list, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<Map<String, String>> mWallets2 = new ArrayList<>();
    /**
     * Transfer date and time, set to now in onCreate and rebuilt by the picker listeners.
     */
    private Date date;

    /**
     * Fills the second amount from the first using the rate between the two selected wallets'
     * currencies: a typed 10 with a rate of 2.0 shows 20 in the destination wallet's edit format.
     * It does nothing while either spinner has no selection (position -1), as before reload()
     * delivers wallets.
     */
    private void collect() {
        if (spinWallet1.getSelectedItemPosition() == -1 || spinWallet2.getSelectedItemPosition() == -1) {
            return;
        }
        final Wallet w1 = mWallets.get(spinWallet1.getSelectedItemPosition());
        final Wallet w2 = mWallets.get(spinWallet2.getSelectedItemPosition());
        final double cr = InfrastructurePreference.getCurrencyRate(this, w1.currency, w2.currency);
        final String val = tvValue1.getText().toString();
        // An empty field or a lone "." is what the user has while starting to type a number and
        // would not parse, so the second amount is cleared instead.
        if (TextUtils.isEmpty(val) || val.equals(".")) {
            tvValue2.setText("");
        } else {
            final double v1 = Double.parseDouble(val);
            final double v2 = v1 * cr;
            final NumberFormat nf = Formats.getEditFormatByCurrency(this, w2.currency);
            tvValue2.setText(nf.format(v2));
        }
    }

    /**
     * Loads every wallet off the UI thread, rebuilds both backing lists in onPostExecute, then
     * notifies the adapter so both spinners refresh.
     */
    private void reload() {
        final IDaoWallet dao = AppDatabase.getInstance(getApplicationContext()).daoWallets();
        new AsyncTask<Void, Void, List<Wallet>>() {
            @Override
            protected List<Wallet> doInBackground(Void... voids) {
                return dao.getAll();
            }

            @Override
            protected void onPostExecute(List<Wallet> list) {
                mWallets.clear();
                mWallets2.clear();
                mWallets.addAll(list);
                for (Wallet w: list) {
                    final NumberFormat nf = Formats.getEditFormatByCurrency(TransferActivity.this, w.currency);
                    final Map<String, String> map = new HashMap<>(2);
                    map.put("text", w.name);
                    // The subtitle shows the balance in the wallet's own currency edit format
                    // followed by the currency code.
                    map.put("subText", nf.format(w.balance) + " " + w.currency);
                    mWallets2.add(map);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Reads the form, then inserts the transfer and moves money between the two wallets in a
     * background task. Any exception while reading shows the fill-fields snackbar, such as no
     * selected wallet (get(-1) throws) or an amount that does not parse. Choosing the same wallet
     * on both sides returns without saving or a message.
     */
    private void save() {
        final double value1, value2;
        final Wallet w1, w2;
        final String description;
        try {
            w1 = mWallets.get(spinWallet1.getSelectedItemPosition());
            w2 = mWallets.get(spinWallet2.getSelectedItemPosition());
            value1 = Double.parseDouble(tvValue1.getText().toString());
            value2 = Double.parseDouble(tvValue2.getText().toString());
            description = tvDescription.getText().toString();
            if (w1.id == w2.id) {
                return;
            }
        } catch (Exception e) {
            Snackbar.make(transferLayout, R.string.message_fill_fields, 5000)
                .setAction("OK", (View v) -> {}).show();
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                final AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                final IDaoTransfer daoTransfers = db.daoTransfer();
                Transfer t = new Transfer();
                t.date = date;
                t.walletFromId = w1.id;
                t.walletToId = w2.id;
                t.valueFrom = value1;
                t.valueTo = value2;
                t.description = description;
                daoTransfers.insert(t);
                final IDaoWallet daoWallets = db.daoWallets();
                // The source loses value1 and the destination gains value2, which differ when
                // currencies differ: with a rate of 2.0, sending 10 lowers the first balance by 10
                // and raises the second by 20. w1 and w2 are the objects held in mWallets, so
                // those in-memory balances change too.
                w1.balance -= value1;
                w2.balance += value2;
                daoWallets.update(w1);
                daoWallets.update(w2);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs only after all writes; WidgetUtil.updateAll is called and the screen closes
                // as if back were pressed.
                WidgetUtil.updateAll(getApplicationContext());
                TransferActivity.this.onBackPressed();
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        final Toolbar toolbar = findViewById(R.id.transferToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvDate = findViewById(R.id.item_transferDate);
        tvTime = findViewById(R.id.transferTime);
        tvValue1 = findViewById(R.id.transferWallet1Value);
        tvValue2 = findViewById(R.id.transferWallet2Value);
        tvDescription = findViewById(R.id.transferDescription);

        // The transfer defaults to the current date and time.
        date = DateUtil.getCurrentDateTime();
        tvDate.setText(DateUtil.format(date, DateUtil.Formats.DATE));
        tvTime.setText(DateUtil.format(date, DateUtil.Formats.TIME));

        // Tapping the row around a spinner opens that spinner's dropdown.
        findViewById(R.id.item_transferWallet1).setOnClickListener((View view) -> spinWallet1.performClick());
        findViewById(R.id.transferWallet2).setOnClickListener((View view) -> spinWallet2.performClick());
        findViewById(R.id.transferDateClick).setOnClickListener((v) -> new DatePickerBuilder()
            .setDate(date)
            .setListener((DatePicker datePicker, int y, int m, int d) -> {
                // The deprecated Date constructor counts years from 1900, hence y - 1900; the
                // month is zero-based in both picker and Date, and the hour and minute already
                // chosen are kept.
                date = new Date(y - 1900, m, d, date.getHours(), date.getMinutes());
                tvDate.setText(DateUtil.format(date, DateUtil.Formats.DATE));
            })
            .build(this).show());
        findViewById(R.id.transferTimeClick).setOnClickListener((v) -> new TimePickerBuilder()
            .setListener((TimePicker timePicker, int h, int m) -> {
                // Only hour and minute change; the chosen day is kept.
                date = new Date(date.getYear(), date.getMonth(), date.getDate(), h, m);
                tvTime.setText(DateUtil.format(date, DateUtil.Formats.TIME));
            })
            .setDate(date)
            .build(this).show());

        // Every edit to the first amount recomputes the second.
        tvValue1.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                collect();
            }
        });

        // One adapter serves both spinners, so both list the same wallets in mWallets order.
        adapter = new SimpleAdapter(this, mWallets2, R.layout.row_simple_list_item_2,
            new String[]{"text", "subText"}, new int[]{R.id.text1, R.id.text2});
        adapter.setDropDownViewResource(R.layout.row_simple_list_item_2_with_paddings);
        spinWallet1 = findViewById(R.id.transferWallet1Spinner);
        spinWallet1.setAdapter(adapter);
        spinWallet2 = findViewById(R.id.transferWallet2Spinner);
        spinWallet2.setAdapter(adapter);

        // Changing either wallet recomputes the second amount, since both the rate and the output
        // format depend on the selected currencies.
        spinWallet1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                collect();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinWallet2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                collect();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        transferLayout = findViewById(R.id.transferLayout);

        // Wallets load last, once the adapter that onPostExecute notifies exists.
        reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transfer, menu);
        return true;
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The accept item saves; other items go to the base class handler.
            case R.id.menuTransferAccept:
                save();
                return true;
        }
        return super.onOneOptionsItemSelected(item);
    }
}
