/*
 * Supplies the statistics screen with the sorted wallet list and a ResultLiveData for report data.
 * It also deletes transactions and undoes their effect on the wallet balance.
 */
package com.alririo.jc.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.util.preferences.Prefs;

import java.util.List;

public class StatisticViewModel extends AndroidViewModel {

    private AppDatabase db;
    private MediatorLiveData<List<Wallet>> wallets = new MediatorLiveData<>();
    private LiveData<List<Wallet>> walletsSource;

    /**
     * Created once per ViewModel, so report requests made through it keep publishing to the same
     * observers across configuration changes.
     */
    public ResultLiveData resultData;

    public StatisticViewModel(Application app) {
        super(app);

        db = AppDatabase.getInstance(getApplication());
        resultData = new ResultLiveData(getApplication());
    }

    /**
     * Sort setting 0 or absent orders by position; any other value orders by last transaction
     * time. Each call replaces the source attached before.
     */
    public void requestWallets() {
        int sort = Prefs.getInt(getApplication(),
                Prefs.Infrastructure.NAME,
                Prefs.Infrastructure.SORT_WALLETS_ON_MAIN_ACTIVITY, 0);
        int sortByPosition = 0;

        LiveData<List<Wallet>> source;
        if (sort == sortByPosition) {
            source = db.daoWallets().getAllVisibleOrderByPosition();
        } else {
            source = db.daoWallets().getAllVisibleOrderByTransactionTime();
        }

        if (walletsSource != null) wallets.removeSource(walletsSource);
        walletsSource = source;
        wallets.addSource(source, list -> {
            wallets.postValue(list);
        });
    }

    public LiveData<List<Wallet>> getWallets() {
        return wallets;
    }

    /**
     * Reverses the balance change made when the transaction was added: types 0 and 2 had been
     * subtracted, so their value is added back, and every other type is taken off again. Deleting
     * an expense of 50 from a balance of 200 gives 250.
     */
    public void deleteTransaction(final Transaction trn) {
        db.daoTransaction().delete(trn);

        IDaoWallet daoWallets = db.daoWallets();
        final Wallet wallet = daoWallets.get(trn.walletId);

        if (trn.transactionType == TransactionType.EXPENSE || trn.transactionType == TransactionType.SHOULD) {
            wallet.balance += trn.value;
        } else {
            wallet.balance -= trn.value;
        }
        daoWallets.update(wallet);
    }
}
