/*
 * Supports adding a transaction. It preselects the last category used for a type, and inserts the
 * transaction while keeping its wallet's balance and last transaction time up to date.
 */
package com.alririo.jc.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.util.preferences.PreferenceStore;

import java.util.Calendar;

public class TransactionViewModel extends AndroidViewModel {

    private AppDatabase appDatabase;
    private MediatorLiveData<Category> category = new MediatorLiveData<>();
    private LiveData<Category> categorySource;

    public TransactionViewModel(Application app) {
        super(app);

        appDatabase = AppDatabase.getInstance(getApplication());
    }

    /**
     * Reads the last category id saved for this type in PreferenceStore, which
     * CategoriesViewModel.insert updates, and posts that category whenever it changes. The
     * category requested before is no longer followed.
     */
    public void requestCategory(int type) {
        long lastCategoryId = PreferenceStore.getInstance()
                .getLastCategoryId(type);

        LiveData<Category> source = appDatabase.daoCategories()
                .getById(lastCategoryId);

        if (categorySource != null) category.removeSource(categorySource);
        categorySource = source;
        category.addSource(source, c -> {
            category.postValue(c);
        });
    }

    public LiveData<Category> getCategory() {
        return category;
    }

    /**
     * Types 0 and 2 lower the balance and all others raise it, mirroring
     * StatisticViewModel.deleteTransaction: an income of 80 on a balance of 100 gives 180. The
     * transaction is inserted before the wallet is read, and the wallet must exist.
     */
    public void insert(Transaction transaction) {
        appDatabase.daoTransaction().insert(transaction);

        IDaoWallet daoWallets = appDatabase.daoWallets();
        final Wallet wallet = daoWallets.get(transaction.walletId);

        wallet.lastTransactionTime = Calendar.getInstance().getTime();
        if (transaction.transactionType == TransactionType.EXPENSE || transaction.transactionType == TransactionType.SHOULD) {
            wallet.balance -= transaction.value;
        } else {
            wallet.balance += transaction.value;
        }
        daoWallets.update(wallet);
    }
}
