/*
 * Edits a stored transfer whose id arrives in the intent extra. One background task loads all
 * wallets and the transfer together, then selects the transfer's wallets and fills the fields.
 * After that the second amount is kept converted from the first as the user types or switches
 * wallets. On accept, save() writes the changed transfer and corrects the balances of the old and
 * new wallets by the difference between stored and new amounts, and the spinner listeners write
 * new wallet ids into the same transfer object that save() later overwrites from the current
 * selection.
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import java.util.List;

public class TransferEditActivity extends BaseLoginActivity {
    /**
     * Intent extra key holding the long id of the transfer to edit.
     */
    public static final String EXTRA_TRANSFER_ID = "transferId";

    private LinearLayout transferLayout;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvDescription;
    private TextView tvValue1;
    private Spinner spinWallet1;
    private Spinner spinWallet2;
    private TextView tvValue2;
    /**
     * Shares the wallets list by reference and shows each Wallet through its toString().
     */
    private ArrayAdapter<Wallet> adapter;

    private List<Wallet> wallets = new ArrayList<>();
    /**
     * Transfer being edited, filled by reload() and changed in place by the spinner listeners and
     * save().
     */
    private Transfer transfer;
    /**
     * Starts as the time the screen opened and is replaced by the stored date once the transfer
     * loads.
     */
    Date date = DateUtil.getCurrentDateTime();
    private long transferId;

    /**
     * Multiplies the first amount by the currency rate from source to destination wallet and shows
     * it in the destination's edit format; a typed 10 at rate 0.5 shows 5. An empty field or "."
     * clears it, and nothing happens while a spinner has no selection.
     */
    private void collect() {
        if (spinWallet1.getSelectedItemPosition() == -1 || spinWallet2.getSelectedItemPosition() == -1) {
            return;
        }
        final Wallet w1 = wallets.get(spinWallet1.getSelectedItemPosition());
        final Wallet w2 = wallets.get(spinWallet2.getSelectedItemPosition());
        final double cr = InfrastructurePreference.getCurrencyRate(this, w1.currency, w2.currency);
        final String val = tvValue1.getText().toString();
        if (TextUtils.isEmpty(val) || val.equals(".")) {
            tvValue2.setText("");
        } else {
            final double vf = Double.parseDouble(val);
            final double vt = vf * cr;
            final NumberFormat nf = Formats.getEditFormatByCurrency(this, w2.currency);
            tvValue2.setText(nf.format(vt));
        }
    }

    /**
     * Reads wallets and the transfer in one background task so onPostExecute can apply them
     * together.
     */
    private void reload(long transferId) {
        new AsyncTask<Void, Void, Values>() {
            @Override
            protected Values doInBackground(Void... voids) {
                final AppDatabase db = AppDatabase.getInstance(TransferEditActivity.this.getApplicationContext());
                final IDaoTransfer daoTransfers = db.daoTransfer();
                final IDaoWallet daoWallets = db.daoWallets();
                final Values val = new Values();
                val.wallets = daoWallets.getAll();
                val.transfer = daoTransfers.get(transferId);
                return val;
            }

            @Override
            protected void onPostExecute(Values vals) {
                wallets.clear();
                wallets.addAll(vals.wallets);
                // The adapter holds the wallets list, so refilling it in place and notifying
                // refreshes both spinners.
                adapter.notifyDataSetChanged();
                transfer = vals.transfer;
                // Finds the transfer's source and destination by id; if an id matches no wallet,
                // that spinner keeps its default selection.
                for (int i = 0; i < vals.wallets.size(); ++i) {
                    Wallet w = vals.wallets.get(i);
                    if (w.id == transfer.walletFromId) {
                        spinWallet1.setSelection(i);
                    }
                    if (w.id == transfer.walletToId) {
                        spinWallet2.setSelection(i);
                    }
                }
                date = transfer.date;
                tvDate.setText(DateUtil.format(date, DateUtil.Formats.DATE));
                tvTime.setText(DateUtil.format(date, DateUtil.Formats.TIME));
                tvDescription.setText(transfer.description);
                // The stored amounts are written after the selections. Setting the first fires the
                // text watcher, which recomputes the second from the current rate, and the next
                // line puts back the stored second amount.
                tvValue1.setText(Double.toString(transfer.valueFrom));
                tvValue2.setText(Double.toString(transfer.valueTo));
            }
        }.execute();
    }

    /**
     * Copies the form into the transfer object, then updates the row and the affected wallet
     * balances in a background task. If both spinners hold the same wallet it returns after the
     * fields are copied but before anything is written.
     */
    private void save() {
        // An empty amount or a lone "." asks to fill the fields, as collect() treats them alike.
        if (TextUtils.isEmpty(tvValue1.getText().toString()) || TextUtils.isEmpty(tvValue2.getText().toString())
                || tvValue1.getText().toString().equals(".") || tvValue2.getText().toString().equals(".")) {
            Snackbar.make(transferLayout, R.string.message_fill_fields, 5000)
                .setAction("OK", (View v) -> {}).show();
            return;
        }
        // Spinner positions index the wallets list directly.
        final Wallet w1 = wallets.get(spinWallet1.getSelectedItemPosition());
        final Wallet w2 = wallets.get(spinWallet2.getSelectedItemPosition());
        final double value1 = Double.valueOf(tvValue1.getText().toString());
        final double value2 = Double.valueOf(tvValue2.getText().toString());
        final String description = tvDescription.getText().toString();
        transfer.date = date;
        transfer.walletFromId = w1.id;
        transfer.walletToId = w2.id;
        transfer.valueFrom = value1;
        transfer.valueTo = value2;
        transfer.description = description;
        if (w1.id == w2.id) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                final AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                final IDaoTransfer daoTransfers = db.daoTransfer();
                final IDaoWallet daoWallets = db.daoWallets();
                // The stored row is read before the update so the old wallets and amounts are
                // known for the balance correction.
                final Transfer oldTransfer = daoTransfers.get(transfer.id);
                daoTransfers.update(transfer);
                // Move the old amount back to the previous wallet if it changed, then apply the difference
                if (oldTransfer.walletFromId == transfer.walletFromId) {
                    // Same source wallet: only the change is taken off. Old 10 and new 15 lowers
                    // the balance by 5 more; new 8 raises it by 2.
                    final Wallet oldW1 = daoWallets.get(transfer.walletFromId);
                    oldW1.balance -= transfer.valueFrom - oldTransfer.valueFrom;
                    daoWallets.update(oldW1);
                } else {
                    // Different source: the old wallet gets the old amount back, and the new
                    // wallet loses the old amount plus the difference, which nets to the new
                    // amount. With old 10 and new 15, the old wallet gains 10 and the new one
                    // loses 15.
                    final Wallet oldW1 = daoWallets.get(oldTransfer.walletFromId);
                    final Wallet newW1 = daoWallets.get(transfer.walletFromId);
                    oldW1.balance += oldTransfer.valueFrom;
                    newW1.balance -= oldTransfer.valueFrom;
                    newW1.balance -= transfer.valueFrom - oldTransfer.valueFrom;
                    daoWallets.update(oldW1);
                    daoWallets.update(newW1);
                }

                if (oldTransfer.walletToId == transfer.walletToId) {
                    // Same destination: only the change is added, so old 20 and new 30 raises the
                    // balance by 10.
                    final Wallet oldW2 = daoWallets.get(transfer.walletToId);
                    oldW2.balance += transfer.valueTo - oldTransfer.valueTo;
                    daoWallets.update(oldW2);
                } else {
                    // Different destination: the old wallet gives back the old amount, and the new
                    // one gains it plus the difference, netting the new amount. Old 20 and new 30
                    // gives -20 and +30.
                    final Wallet oldW2 = daoWallets.get(oldTransfer.walletToId);
                    final Wallet newW2 = daoWallets.get(transfer.walletToId);
                    oldW2.balance -= oldTransfer.valueTo;
                    newW2.balance += oldTransfer.valueTo;
                    newW2.balance += transfer.valueTo - oldTransfer.valueTo;
                    daoWallets.update(oldW2);
                    daoWallets.update(newW2);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs only after all writes; WidgetUtil.updateAll is called and the screen closes
                // as if back were pressed.
                WidgetUtil.updateAll(getApplicationContext());
                TransferEditActivity.this.onBackPressed();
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

        // The id comes from the intent extras, so the intent must carry them.
        transferId = getIntent().getExtras().getLong(EXTRA_TRANSFER_ID);

        tvDate = findViewById(R.id.item_transferDate);
        tvTime = findViewById(R.id.transferTime);
        tvValue1 = findViewById(R.id.transferWallet1Value);
        tvValue2 = findViewById(R.id.transferWallet2Value);
        tvDescription = findViewById(R.id.transferDescription);

        transferLayout = findViewById(R.id.transferLayout);

        findViewById(R.id.item_transferWallet1).setOnClickListener((View view) -> spinWallet1.performClick());
        findViewById(R.id.transferWallet2).setOnClickListener((View view) -> spinWallet2.performClick());
        // Until reload() finishes, date is the time the screen opened.
        findViewById(R.id.transferDateClick).setOnClickListener((v) -> new DatePickerBuilder()
            .setDate(date)
            .setListener((DatePicker datePicker, int y, int m, int d) -> {
                // Years are passed as offsets from 1900, as the deprecated Date constructor
                // expects; hour and minute are kept.
                date = new Date(y - 1900, m, d, date.getHours(), date.getMinutes());
                tvDate.setText(DateUtil.format(date, DateUtil.Formats.DATE));
            })
            .build(this).show());
        findViewById(R.id.transferTimeClick).setOnClickListener((v) -> new TimePickerBuilder()
            .setListener((TimePicker timePicker, int h, int m) -> {
                // Only hour and minute change; the day stays.
                date = new Date(date.getYear(), date.getMonth(), date.getDate(), h, m);
                tvTime.setText(DateUtil.format(date, DateUtil.Formats.TIME));
            })
            .setDate(date)
            .build(this).show());

        // Both spinners share this adapter over the wallets list, so their positions match the
        // indexes collect() and save() use.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, wallets);
        spinWallet1 = findViewById(R.id.transferWallet1Spinner);
        spinWallet1.setAdapter(adapter);
        spinWallet2 = findViewById(R.id.transferWallet2Spinner);
        spinWallet2.setAdapter(adapter);

        // The spinners also report the wallets reload() selects, after the stored amounts are set;
        // only a change from the transfer's wallet recalculates the second amount.
        spinWallet1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A changed source id is stored into the transfer right away, so a repeated event
                // for the same wallet does not recompute again.
                if (wallets.get(position).id != transfer.walletFromId) {
                    transfer.walletFromId = wallets.get(position).id;
                    collect();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinWallet2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The destination wallet follows the same rule, comparing against walletToId.
                if (wallets.get(position).id != transfer.walletToId) {
                    transfer.walletToId = wallets.get(position).id;
                    collect();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Typing in the first amount recomputes the second; setting it from reload() triggers this
        // too.
        tvValue1.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                collect();
            }
        });

        // Loading starts after every view, adapter and listener is ready, since onPostExecute uses
        // all of them.
        reload(transferId);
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

    /**
     * Carries both results of the background load to onPostExecute.
     */
    private class Values {
        public List<Wallet> wallets;
        public Transfer transfer;
    }
}
