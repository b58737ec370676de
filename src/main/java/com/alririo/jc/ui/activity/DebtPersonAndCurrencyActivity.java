/*
 * Shows the transactions stored under one person id and currency code, lets the user edit or
 * delete each one, and keeps the wallet balance in step with deletions. onCreate reads both values
 * from the launching intent and wires a list adapter whose action callback opens the editor or
 * asks to confirm a deletion. Loading happens in reload, which onResume calls, so the list is
 * filled each time the screen comes back, including after the editor closes. Deletion runs off the
 * main thread and ends by calling reload, so the list and title refresh only after the database
 * write finishes.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoCategory;
import com.alririo.jc.db.dao.IDaoTransaction;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.adapter.StatisticsByCategoryGroupByDateAdapter;
import com.alririo.jc.ui.login.BaseLoginActivity;

import java.util.List;

public class DebtPersonAndCurrencyActivity extends BaseLoginActivity {

    /**
     * Intent extra keys the launcher must use; both are read in onCreate.
     */
    public static String EXTRA_PERSON_ID = "personId";
    public static String EXTRA_CURRENCY_CODE = "currency";
    private StatisticsByCategoryGroupByDateAdapter mAdapter;
    /**
     * Stays 0, and currencyCode stays null, when the intent has no extras; reload then queries
     * with those values.
     */
    private long personId;
    private String currencyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debt_person_and_currensy);
        setSupportActionBar(findViewById(R.id.debtPersonToolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdapter = new StatisticsByCategoryGroupByDateAdapter(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            personId = extras.getLong(EXTRA_PERSON_ID);
            currencyCode = extras.getString(EXTRA_CURRENCY_CODE);
        }

        RecyclerView view = findViewById(R.id.debtPersonList);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        view.addItemDecoration(dividerItemDecoration);

        // Actions arrive as strings, and any action other than "edit" or "delete" is ignored. The
        // transaction is taken from the adapter at the clicked position when the action fires.
        mAdapter.setActionListener((action, position) -> {
            Transaction transaction = mAdapter.get(position);
            switch (action) {
                case "edit": {
                    // The editor gets only the id, under the key "transactionId"; its changes show
                    // up through the reload in onResume.
                    Intent intent = new Intent(this, TransactionEditActivity.class);
                    intent.putExtra("transactionId", transaction.id);
                    startActivity(intent);
                    break;
                }
                case "delete": {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_item_delete_title)
                            .setMessage(R.string.dialog_item_delete_text)
                            .setPositiveButton(R.string.dialog_answer_continue, (dialog, which) -> {
                                delete(transaction);
                            })
                            .setNegativeButton(R.string.dialog_answer_cancel, (dialog, which) -> {
                            })
                            .create()
                            .show();
                    break;
                }
            }
        });

    }

    /**
     * Deletes the row, then reloads the stored wallet and moves its balance by the transaction
     * value, opposite to how the transaction was recorded. Example: deleting an EXPENSE of 30 from
     * a wallet at 100 leaves 130, while deleting an income-side type of 30 leaves 70.
     */
    private void delete(Transaction transaction) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase instance = AppDatabase.getInstance(getApplicationContext());
                IDaoTransaction daoTransaction = instance.daoTransaction();
                IDaoWallet daoWallet = instance.daoWallets();

                daoTransaction.delete(transaction);
                Wallet wallet = daoWallet.get(transaction.walletId);
                // Types 0 and 2 were taken from the wallet, so deleting them gives the value back
                if (transaction.transactionType == TransactionType.EXPENSE || transaction.transactionType == TransactionType.SHOULD)
                    wallet.balance += transaction.value;
                else
                    wallet.balance -= transaction.value;

                daoWallet.update(wallet);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                reload();
            }
        }.execute();
    }

    /**
     * Gathers wallets, title and transactions in one background pass and hands them to the UI
     * thread together as an Info, so the adapter receives the wallet list along with the
     * transactions.
     */
    private void reload() {
        new AsyncTask<Void, Void, DebtPersonAndCurrencyActivity.Info>() {
            @Override
            protected DebtPersonAndCurrencyActivity.Info doInBackground(Void... voids) {
                AppDatabase instance = AppDatabase.getInstance(getApplicationContext());
                IDaoTransaction daoTransaction = instance.daoTransaction();
                IDaoWallet daoWallet = instance.daoWallets();
                IDaoCategory daoCategory = instance.daoCategories();

                Info info = new Info();
                info.wallets = daoWallet.getAll();
                // personId is looked up through the category DAO, and that record's name becomes
                // the toolbar title.
                info.categoryName = daoCategory.get(personId).name;
                info.transactions = daoTransaction.get(personId, currencyCode);

                return info;
            }

            @Override
            protected void onPostExecute(Info info) {
                mAdapter.setList(info.transactions, info.wallets);
                getSupportActionBar().setTitle(info.categoryName);
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.reload();
    }

    /**
     * Filled on the background thread and read only in onPostExecute.
     */
    class Info {
        List<Transaction> transactions;
        public String categoryName;
        List<Wallet> wallets;
    }
}
