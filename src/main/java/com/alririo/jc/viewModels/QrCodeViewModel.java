/*
 * Supplies a screen with the wallet list in the user's sort order and the last used category for a
 * type. It also saves a transaction and updates the wallet it belongs to.
 */
package com.alririo.jc.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.util.preferences.Prefs;

import java.util.Calendar;
import java.util.List;

public class QrCodeViewModel extends AndroidViewModel {

    private MediatorLiveData<List<Wallet>> wallets = new MediatorLiveData<>();
    private MediatorLiveData<Category> category = new MediatorLiveData<>();
    private LiveData<List<Wallet>> walletsSource;
    private LiveData<Category> categorySource;

    private AppDatabase db;

    public QrCodeViewModel(Application application) {
        super(application);

        db = AppDatabase.getInstance(getApplication());
    }

    /**
     * Sort setting 0 or absent orders by position; any other value orders by last transaction
     * time. The list requested before is no longer followed.
     */
    public void requestWallets() {
        int sort = Prefs.getInt(getApplication(),
                Prefs.Infrastructure.NAME,
                Prefs.Infrastructure.SORT_WALLETS_ON_MAIN_ACTIVITY, 0);
        final int sortByPosition = 0;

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
     * Looks up the category id last recorded for this type in PreferenceStore and follows that
     * row; each call replaces the source attached to the mediator.
     */
    public void requestCategory(int type) {
        long lastCategoryId = PreferenceStore.getInstance()
                .getLastCategoryId(type);

        LiveData<Category> source = db.daoCategories().getById(lastCategoryId);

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
     * Inserts the transaction, then sets the wallet's last transaction time to now and always
     * subtracts the value, whatever the transaction type: a balance of 500 with a value of 120
     * becomes 380. The wallet must exist, since its fields are written without a null check.
     */
    public void insert(Transaction transaction) {
        db.daoTransaction().insert(transaction);

        IDaoWallet daoWallets = db.daoWallets();
        final Wallet wallet = daoWallets.get(transaction.walletId);

        wallet.lastTransactionTime = Calendar.getInstance().getTime();
        wallet.balance -= transaction.value;
        daoWallets.update(wallet);
    }
}
