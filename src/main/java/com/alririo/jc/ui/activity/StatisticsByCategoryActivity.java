/*
 * Lists the transactions of one category within a date range, optionally limited to one wallet,
 * and lets the user edit or delete them. StatisticActivity supplies the category, wallet and dates
 * as Intent extras, which onCreate stores in fields. onResume reloads every time, and reload runs
 * the database queries in an AsyncTask, then passes the transactions, the wallets and the category
 * name to the adapter and the toolbar on the main thread. delete removes a transaction, reverses
 * its effect on the wallet balance in the background, and then reloads and refreshes the widgets.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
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
import com.alririo.jc.util.WidgetUtil;

import java.util.Date;
import java.util.List;

public class StatisticsByCategoryActivity extends BaseLoginActivity {
    public static final String EXTRA_CATEGORY_ID = "categoryId";
    public static final String EXTRA_WALLET_ID = "walletId";
    public static final String EXTRA_DATE_START = "dateStart";
    public static final String EXTRA_DATE_END = "dateEnd";

    private StatisticsByCategoryGroupByDateAdapter adapter;
    private long categoryId;
    private long walletId;
    private Date startDate;
    private Date endDate;

    /**
     * The wallet balance is corrected by hand after the row is removed. For example, deleting a 30
     * expense from a wallet holding 100 leaves 130, while deleting a 30 income leaves 70.
     */
    private void delete(Transaction transaction) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                IDaoTransaction dao = db.daoTransaction();
                IDaoWallet daoWallets = db.daoWallets();

                dao.delete(transaction);
                Wallet wallet = daoWallets.get(transaction.walletId);
                // types 0 and 2 took money from the wallet, so deleting returns it
                if (transaction.transactionType == TransactionType.EXPENSE || transaction.transactionType == TransactionType.SHOULD)
                    wallet.balance += transaction.value;
                else wallet.balance -= transaction.value;
                // The adjusted balance is written back only after the transaction itself has been
                // deleted.
                daoWallets.update(wallet);
                return null;
            }

            @Override
            protected void onPostExecute(Void d) {
                // Reloads using the stored fields, so the list keeps the filters it was opened
                // with.
                reload(categoryId, walletId, startDate, endDate);
                WidgetUtil.updateAll(getApplicationContext());
            }
        }.execute();
    }

    /**
     * A walletId of 0 selects the query without a wallet filter, which matches the "all wallets"
     * choice in StatisticActivity. All wallets are loaded on every reload and passed to the
     * adapter together with the transactions.
     */
    private void reload(long categoryId, long walletId, Date start, Date end) {
        new AsyncTask<Void, Void, Info>() {
            @Override
            protected Info doInBackground(Void... v) {
                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                IDaoTransaction dao = db.daoTransaction();
                IDaoCategory daoCategories = db.daoCategories();
                IDaoWallet daoWallets = db.daoWallets();
                Info info = new Info();
                info.wallets = daoWallets.getAll();
                info.categoryName = daoCategories.get(categoryId).name;
                if (walletId == 0) {
                    info.transactions = dao.get(categoryId, start, end);
                } else {
                    info.transactions = dao.get(categoryId, walletId, start, end);
                }
                return info;
            }

            @Override
            protected void onPostExecute(Info info) {
                adapter.setList(info.transactions, info.wallets);
                // The toolbar title is the category name, which is only known once the background
                // query has returned.
                getSupportActionBar().setTitle(info.categoryName);
            }
        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_by_category);

        Toolbar toolbar = findViewById(R.id.transactionCategoryToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new StatisticsByCategoryGroupByDateAdapter(this);
        adapter.setActionListener((action, pos) -> {
            Transaction transaction = adapter.get(pos);
            switch (action) {
                case "edit":
                    Intent intent = new Intent(StatisticsByCategoryActivity.this, TransactionEditActivity.class);
                    intent.putExtra("transactionId", transaction.id);
                    startActivity(intent);
                    break;

                case "delete":
                    AlertDialog.Builder builder = new AlertDialog.Builder(StatisticsByCategoryActivity.this)
                            .setTitle(R.string.dialog_item_delete_title)
                            .setMessage(R.string.dialog_item_delete_text)
                            .setPositiveButton(R.string.dialog_answer_continue, (dialog, which) -> delete(transaction))
                            .setNegativeButton(R.string.dialog_answer_cancel, (dialog, which) -> {
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
            }
        });

        RecyclerView listTransaction = findViewById(R.id.transactionCategoryList);
        listTransaction.setLayoutManager(new LinearLayoutManager(this));
        listTransaction.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        listTransaction.addItemDecoration(itemDecoration);


        // onCreate stores these values before onResume runs its first reload. Bundle.getLong
        // returns 0 for a missing key, which gives the unfiltered wallet query.
        Bundle extras = getIntent().getExtras();
        categoryId = extras.getLong(EXTRA_CATEGORY_ID);
        walletId = extras.getLong(EXTRA_WALLET_ID);
        startDate = (Date) extras.getSerializable(EXTRA_DATE_START);
        endDate = (Date) extras.getSerializable(EXTRA_DATE_END);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so changes made in TransactionEditActivity
        // appear when the user comes back.
        reload(categoryId, walletId, startDate, endDate);
    }

    /**
     * Carries the results of the background queries to onPostExecute on the main thread.
     */
    class Info {
        public String categoryName;
        List<Transaction> transactions;
        List<Wallet> wallets;
    }
}
