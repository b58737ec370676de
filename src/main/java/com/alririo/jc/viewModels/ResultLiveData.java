/*
 * Loads report data for a date range on a background thread and publishes it as one ResultData.
 * With transaction type -1, it loads the raw transactions together with all wallets and
 * categories; with any other type, it loads per-category sums instead. Expense and income totals
 * for the range are loaded in both cases. A wallet id of 0 means all wallets; otherwise every
 * query is limited to that wallet.
 */
package com.alririo.jc.viewModels;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.DbHelper;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.infrastructure.model.StatisticValue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ResultLiveData extends LiveData<ResultLiveData.ResultData> {

    /**
     * Only the fields for the chosen mode are set: transactions, wallets and categories when
     * transactionType is -1, and statistics otherwise, so the unused lists stay null.
     */
    public class ResultData {
        public List <Transaction> transactions;
        public List <Wallet> wallets;
        public List <Category> categories;

        public List <StatisticValue> statistics;
        public double exp;
        public double inc;
        public int transactionType;
    }

    private AppDatabase db;

    public ResultLiveData(Application application) {
        db = AppDatabase.getInstance(application);
    }

    public void requestData(Context context, Date dateStart, Date dateEnd, int transactionType, long walletId) {
        boolean isAllWallets = (walletId == 0);

        // The queries run in doInBackground on a worker thread, and the result is set in
        // onPostExecute on the main thread, which is where setValue must be called.
        new AsyncTask<Void, Void, ResultData>() {
            @Override
            protected ResultLiveData.ResultData doInBackground(Void... voids) {
                ResultData d = new ResultData();

                if (transactionType == -1) {
                    if (isAllWallets) {
                        d.transactions = db.daoTransaction().get(dateStart, dateEnd);
                    } else {
                        d.transactions = db.daoTransaction().getByWallet(dateStart, dateEnd, walletId);
                    }
                    d.wallets = db.daoWallets().getAll();
                    d.categories = db.daoCategories().getAll();
                } else {
                    List<StatisticValue> statistics;

                    if (isAllWallets) {
                        statistics = DbHelper.getCategoriesSum(context, transactionType, dateStart, dateEnd);
                    } else {
                        statistics = DbHelper.getCategoriesSumByWallet(context, transactionType, dateStart, dateEnd, walletId);
                    }

                    // Walks backwards so that removing an entry does not shift the ones still to
                    // be checked; categories with a zero sum are dropped.
                    for (int i = statistics.size() - 1; i >= 0; i--) {
                        double value = statistics.get(i).value;
                        if (value == 0) {
                            statistics.remove(i);
                        }
                    }

                    // Orders by value from largest to smallest, so sums of 30, 75 and 12 become
                    // 75, 30, 12.
                    Collections.sort(statistics, (o1, o2) -> {
                        return Double.compare(o2.value, o1.value);
                    });

                    d.statistics = statistics;
                }

                // Types 0 and 1 are summed as expense and income for the totals, whatever
                // transaction type was chosen.
                if (isAllWallets) {
                    d.exp = DbHelper.sumAllWallet(context, TransactionType.EXPENSE, dateStart, dateEnd);
                    d.inc = DbHelper.sumAllWallet(context, TransactionType.INCOME, dateStart, dateEnd);
                } else {
                    d.exp = DbHelper.sumByWallet(context, TransactionType.EXPENSE, dateStart, dateEnd, walletId);
                    d.inc = DbHelper.sumByWallet(context, TransactionType.INCOME, dateStart, dateEnd, walletId);
                }

                d.transactionType = transactionType;

                return d;
            }

            @Override
            protected void onPostExecute(ResultData report) {
                setValue(report);
            }
        }.execute();
    }
}
