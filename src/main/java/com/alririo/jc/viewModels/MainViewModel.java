/*
 * Supplies the main screen with a live list of visible wallets, ordered according to the wallet
 * sort setting in the infrastructure preferences.
 */
package com.alririo.jc.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.util.preferences.Prefs;

import java.util.List;

public class MainViewModel extends AndroidViewModel {

    private AppDatabase db;

    private MediatorLiveData<List<Wallet>> wallets = new MediatorLiveData<>();
    private LiveData<List<Wallet>> walletsSource;

    public MainViewModel(Application app) {
        super(app);

        db = AppDatabase.getInstance(getApplication());
    }

    /**
     * A stored sort of 0, or no stored value, orders wallets by position; any other value orders
     * them by last transaction time. The setting is read on each call, and each call replaces the
     * source attached to the mediator.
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
}
