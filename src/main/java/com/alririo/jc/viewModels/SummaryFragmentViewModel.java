/*
 * Computes the total balance of all visible wallets in one currency for a summary, and hides the
 * total when fewer than two wallets are visible. init must be called with a Context before
 * request, because request uses the database and context stored there.
 */
package com.alririo.jc.viewModels;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.util.List;

public class SummaryFragmentViewModel extends ViewModel {

    public class SummaryData {
        public boolean isVisible;
        public double value;
    }

    public MutableLiveData<SummaryData> result = new MutableLiveData<>();

    private AppDatabase mDb;
    private Context mContext;

    public void init(Context context) {
        mContext = context;
        mDb = AppDatabase.getInstance(context);
    }

    public void request() {
        IDaoWallet dao = mDb.daoWallets();

        SummaryData data = new SummaryData();

        // With zero or one visible wallet, isVisible is false and value stays 0.
        final int showSumMinWallets = 2;
        if (dao.countOfVisible() < showSumMinWallets) {
            data.isVisible = false;
        } else {
            data.isVisible = true;

            List<Wallet> wallets = dao.getVisible();
            // Each balance is divided by its currency rate before it is added, so balances of 100
            // at rate 1 and 300 at rate 3 give 200.
            for (Wallet wallet : wallets) {
                double rate = InfrastructurePreference
                        .getCurrencyRate(mContext, wallet.currency);
                data.value += wallet.balance / rate;
            }
        }

        result.setValue(data);
    }
}
