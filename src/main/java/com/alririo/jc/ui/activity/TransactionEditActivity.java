/*
 * Edits a stored transaction and moves the change in its value into the balances of one or two
 * wallets. onCreate wires the views and listeners and calls load, which reads the transaction, its
 * category, its wallet's currency and all wallets on a background thread and then fills the
 * screen. Date, time and category edits are written straight into the loaded Transaction object,
 * while value, description and wallet are copied in only at save. save validates the fields, then
 * on a background thread updates the record and the affected balances before refreshing widgets
 * and closing.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoCategory;
import com.alririo.jc.db.dao.IDaoTransaction;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.dialog.DatePickerBuilder;
import com.alririo.jc.ui.dialog.TimePickerBuilder;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.util.DateUtil;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.MathUtil;
import com.alririo.jc.util.WidgetUtil;
import com.alririo.jc.util.preferences.PreferenceStore;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionEditActivity extends BaseLoginActivity {

    public static final String EXTRA_TRANSACTION_ID = "transactionId";

    /**
     * Request codes that let onActivityResult tell a returning category picker from a returning
     * calculator.
     */
    private final int ACTIVITY_FOR_RESULT_CATEGORY = 1;
    private final int ACTIVITY_FOR_RESULT_CALCULATOR = 2;

    private LinearLayout transactionLayout;

    private Spinner spinWallet;
    private TextView tvCategory;
    private TextView tvValue;
    private TextView tvDescription;
    private TextView tvDate;
    private TextView tvTime;

    /**
     * Set in load's onPostExecute; the click handlers and save read it and so depend on load
     * having finished.
     */
    private Transaction transaction;
    private ArrayAdapter<Wallet> adapter;
    /**
     * The same list instance the spinner adapter wraps, so it is changed in place with clear and
     * addAll instead of being replaced.
     */
    private List<Wallet> wallets = new ArrayList<>();

    /**
     * Wallets are read on a background thread and put into the list the spinner adapter holds in
     * onPostExecute, where the adapter is told to refresh.
     */
    private void load(long transactionId) {
        // Cleared before reloading so that a repeated call does not duplicate the spinner entries.
        wallets.clear();
        new AsyncTask<Void, Void, Values>() {
            @Override
            protected Values doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                IDaoWallet daoWallet = db.daoWallets();
                Values v = new Values();
                v.wallets = daoWallet.getAll();
                IDaoTransaction daoTransaction = db.daoTransaction();
                IDaoCategory daoCategory = db.daoCategories();
                Transaction transaction = daoTransaction.get(transactionId);
                // The category and the wallet are looked up by the ids stored on the transaction;
                // only the wallet's currency is kept, and it chooses the number format.
                Category category = daoCategory.get(transaction.categoryId);
                Wallet wallet = daoWallet.get(transaction.walletId);
                v.transaction = transaction;
                v.category = category;
                v.currency = wallet.currency;
                return v;
            }

            @Override
            protected void onPostExecute(Values v) {
                Transaction transaction = v.transaction;
                Category category = v.category;
                wallets.addAll(v.wallets);
                NumberFormat numberFormat = Formats.getEditFormatByCurrency(TransactionEditActivity.this, v.currency);
                TransactionEditActivity.this.transaction = v.transaction;
                tvDate.setText(DateUtil.format(transaction.date, DateUtil.Formats.DATE));
                tvTime.setText(DateUtil.format(transaction.date, DateUtil.Formats.TIME));
                // The value is shown in the edit format for that currency, and save later parses
                // this same text with Double.valueOf.
                tvValue.setText(numberFormat.format(transaction.value));
                tvDescription.setText(transaction.description);
                tvCategory.setText(category.name);
                // Selects the spinner row whose wallet id matches the transaction; if no row
                // matches, the spinner keeps its default selection.
                for (int i = 0; i < wallets.size(); i++) {
                    if (wallets.get(i).id == TransactionEditActivity.this.transaction.walletId) {
                        spinWallet.setSelection(i);
                    }
                }
                adapter.notifyDataSetChanged();
                // Records this category as the last one for the type, so resetCategory restores it
                // if the picker leaves the stored choice unchanged.
                PreferenceStore.getInstance()
                        .setLastCategoryId(getApplicationContext(), TransactionEditActivity.this.transaction.transactionType, category.id);
            }
        }.execute();
    }

    /**
     * Runs after the category picker returns: it reads the last category id for the transaction's
     * type from PreferenceStore, loads that category in the background and writes its id into the
     * transaction.
     */
    private void resetCategory() {
        new AsyncTask<Void, Void, Category>() {
            @Override
            protected Category doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                IDaoCategory daoCategory = db.daoCategories();
                return daoCategory.get(PreferenceStore.getInstance().getLastCategoryId(transaction.transactionType));
            }

            @Override
            protected void onPostExecute(Category category) {
                transaction.categoryId = category.id;
                tvCategory.setText(category.name);
            }
        }.execute();
    }

    private void save() {
        // An id of 0 counts as unset; any such case, or an empty value or a lone ".", stops the save.
        if (transaction.categoryId == 0 || transaction.walletId == 0 || TextUtils.isEmpty(tvValue.getText().toString())
                || tvValue.getText().toString().equals(".")) {
            Snackbar.make(transactionLayout, R.string.message_fill_fields, 5000)
                    .setAction("OK", view -> {
                    }).show();
        } else {
            transaction.value = Double.valueOf(tvValue.getText().toString());
            transaction.description = tvDescription.getText().toString();
            // The wallet is taken from the spinner at this point, so a wallet change made in the
            // spinner only reaches the transaction here.
            transaction.walletId = wallets.get(spinWallet.getSelectedItemPosition()).id;

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                    IDaoWallet daoWallets = db.daoWallets();
                    IDaoTransaction daoTransaction = db.daoTransaction();
                    // The stored row is read before the update so the old value and wallet are
                    // still available; if it were read afterwards, the difference would always be
                    // zero.
                    Transaction source = daoTransaction.get(transaction.id);
                    daoTransaction.update(transaction);
                    // Same wallet: only the difference is applied, for example an expense edited
                    // from 50 to 80 lowers the balance by 30, while an income edited the same way
                    // raises it by 30.
                    if (source.walletId == transaction.walletId) {
                        Wallet wallet = daoWallets.get(transaction.walletId);
                        // 0 - expense, 2 - should: these reduce the balance
                        if (transaction.transactionType == TransactionType.EXPENSE || transaction.transactionType == TransactionType.SHOULD) {
                            wallet.balance -= transaction.value - source.value;
                        } else {
                            wallet.balance += transaction.value - source.value;
                        }
                        daoWallets.update(wallet);
                    } else {
                        // Wallet changed: the old wallet gets the old value back, and the new
                        // wallet takes the old value plus the difference, which nets to the new
                        // value; for an expense moved from 50 to 80, the old wallet gains 50 and
                        // the new one loses 50 and then 30.
                        Wallet sourceWallet = daoWallets.get(source.walletId);
                        Wallet targetWallet = daoWallets.get(transaction.walletId);
                        if (transaction.transactionType == TransactionType.EXPENSE || transaction.transactionType == TransactionType.SHOULD) {
                            sourceWallet.balance += source.value; // Возвращаем средства первоначальному счету
                            targetWallet.balance -= source.value;
                            targetWallet.balance -= transaction.value - source.value;
                        } else {
                            sourceWallet.balance -= source.value;
                            targetWallet.balance += source.value;
                            targetWallet.balance += transaction.value - source.value;
                        }
                        daoWallets.update(sourceWallet);
                        daoWallets.update(targetWallet);
                    }
                    daoTransaction.update(transaction);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    WidgetUtil.updateAll(getApplicationContext());
                    onBackPressed();
                }
            }.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code is ignored, so even a cancelled picker reloads the category from the
            // stored preference.
            case ACTIVITY_FOR_RESULT_CATEGORY: {
                resetCategory();
                break;
            }
            case ACTIVITY_FOR_RESULT_CALCULATOR: {
                if (data != null && data.getExtras().containsKey("calculator_result")) {
                    double value = data.getDoubleExtra("calculator_result", 0);
                    tvValue.setText(Double.toString(MathUtil.round(value, 2)));
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_edit);
        setSupportActionBar(findViewById(R.id.transactionEditToolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra reads as 0, an id that load then looks up as is.
        long transactionId = getIntent().getExtras().getLong(EXTRA_TRANSACTION_ID);
        tvCategory = findViewById(R.id.transactionEditCategoryText);
        tvDescription = findViewById(R.id.transactionEditDescription);
        tvValue = findViewById(R.id.transactionEditValue);
        tvDate = findViewById(R.id.transactionEditDate);
        tvTime = findViewById(R.id.transactionEditTime);
        spinWallet = findViewById(R.id.transactionEditWalletSpinner);
        transactionLayout = findViewById(R.id.transactionEditLayout);
        // The adapter wraps the wallets list that load fills later, so the spinner starts empty
        // until notifyDataSetChanged runs.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, wallets);
        spinWallet.setAdapter(adapter);
        // A tap anywhere on the wallet row opens the spinner's dropdown.
        findViewById(R.id.transactionEditWallet).setOnClickListener(v -> spinWallet.performClick());
        findViewById(R.id.transactionEditCategory).setOnClickListener(v -> {
            Intent intent = new Intent(this, CategoriesActivity.class);
            intent.putExtra(CategoriesActivity.EXTRA_TRANSACTION_TYPE, transaction.transactionType);
            intent.putExtra(CategoriesActivity.EXTRA_CAN_DELETE_CATEGORY, false);
            startActivityForResult(intent, ACTIVITY_FOR_RESULT_CATEGORY);
        });
        findViewById(R.id.transactionEditDateClick).setOnClickListener(v -> {
            new DatePickerBuilder().setDate(transaction.date)
                    .setListener((datePicker, year, month, dayOfMonth) -> {
                        // The Date constructor counts years from 1900 and takes the picker's
                        // zero-based month; hour and minute are kept and seconds become zero.
                        transaction.date = new Date(year - 1900, month, dayOfMonth, transaction.date.getHours(), transaction.date.getMinutes());
                        tvDate.setText(DateUtil.format(transaction.date, DateUtil.Formats.DATE));
                    }).build(this).show();
        });
        findViewById(R.id.transactionEditTimeClick).setOnClickListener(v -> {
            new TimePickerBuilder().setListener((timePicker, hourOfDay, minute) -> {
                // Keeps the year, month and day and replaces only the hour and minute, with
                // seconds reset to zero.
                transaction.date = new Date(transaction.date.getYear(), transaction.date.getMonth(), transaction.date.getDate(), hourOfDay, minute);
                tvTime.setText(DateUtil.format(transaction.date, DateUtil.Formats.TIME));
            }).setDate(transaction.date).build(this).show();
        });
        findViewById(R.id.transactionEditCalculator).setOnClickListener(v -> {
            Intent intent = new Intent(this, CalculatorActivity.class);
            String textValue = tvValue.getText().toString();
            // The calculator is prefilled only when the field holds more than nothing or a lone
            // ".", the same texts that save rejects.
            if (!textValue.isEmpty() && !textValue.equals(".")) {
                intent.putExtra(CalculatorActivity.EXTRA_VALUE, Double.parseDouble(tvValue.getText().toString()));
            }
            startActivityForResult(intent, ACTIVITY_FOR_RESULT_CALCULATOR);
        });
        load(transactionId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transaction_edit, menu);
        return true;
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuTransactionEditAccept: {
                save();
                return true;
            }
            default: {
                return super.onOneOptionsItemSelected(item);
            }
        }
    }

    /**
     * Carries everything doInBackground reads in load over to onPostExecute on the main thread.
     */
    private class Values {
        public List<Wallet> wallets;
        public Transaction transaction;
        public Category category;
        public String currency;
    }
}
