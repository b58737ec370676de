/*
 * Computes expense and income totals for today, the current week and the current month across all
 * wallets, converting each wallet's amounts with its stored currency rate. All six numbers are
 * published at once in result. Transaction type 0 is summed as expense and type 1 as income.
 */
package com.alririo.jc.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoTransaction;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IncomeExpenseFragmentViewModel extends AndroidViewModel {

    /**
     * Totals produced by requestSum; the boxed fields start as null, and requestSum fills all six
     * before publishing.
     */
    public class IncomeExpenseData {
        public Double expenseDay;
        public Double expenseWeek;
        public Double expenseMonth;
        public Double incomeDay;
        public Double incomeWeek;
        public Double incomeMonth;
    }

    public MutableLiveData<IncomeExpenseData> result = new MutableLiveData<>();

    private AppDatabase db;

    public IncomeExpenseFragmentViewModel(Application application) {
        super(application);

        db = AppDatabase.getInstance(application);
    }

    /**
     * Runs the database queries synchronously and then calls setValue, which requires the main
     * thread.
     */
    public void requestSum() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        IncomeExpenseData data = new IncomeExpenseData();

        data.expenseDay = sumByWallet(TransactionType.EXPENSE, start.getTime(), end.getTime());
        data.incomeDay = sumByWallet(TransactionType.INCOME, start.getTime(), end.getTime());

        // Week bounds come from today's bounds moved to the locale's first day of the week, with
        // the end pushed six days further. In a Monday-first locale on Wednesday the 10th, this
        // gives Monday the 8th 00:00:00.000 to Sunday the 14th 23:59:59.999.
        Calendar weekStart = (Calendar) start.clone();
        Calendar weekEnd = (Calendar) end.clone();
        weekStart.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        weekEnd.set(Calendar.DAY_OF_WEEK, end.getFirstDayOfWeek());
        weekEnd.add(Calendar.DAY_OF_WEEK, 6);

        data.expenseWeek = sumByWallet(TransactionType.EXPENSE, weekStart.getTime(), weekEnd.getTime());
        data.incomeWeek = sumByWallet(TransactionType.INCOME, weekStart.getTime(), weekEnd.getTime());

        Calendar monthStart = (Calendar) start.clone();
        Calendar monthEnd = (Calendar) end.clone();
        // The month runs from day 1 to the last day of the current month as given by
        // getActualMaximum, for example the 29th in a leap-year February, keeping the end-of-day
        // time.
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthEnd.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));

        data.expenseMonth = sumByWallet(TransactionType.EXPENSE, monthStart.getTime(), monthEnd.getTime());
        data.incomeMonth = sumByWallet(TransactionType.INCOME, monthStart.getTime(), monthEnd.getTime());

        result.setValue(data);
    }

    /**
     * Sums one transaction type over every wallet, dividing each wallet's total by the rate stored
     * for its currency, so a wallet with 100 at rate 2 adds 50. A rate of 0 yields Infinity or NaN
     * in the total.
     */
    private double sumByWallet(int transactionType, Date dateFrom, Date dateTo) {
        double sum = 0;

        IDaoTransaction dao = db.daoTransaction();

        List<Wallet> wallets = db.daoWallets().getAll();
        for (Wallet w : wallets) {
            double rate = InfrastructurePreference.getCurrencyRate(getApplication(), w.currency);
            double walletSum = dao.sum(transactionType, w.id, dateFrom, dateTo);
            sum += walletSum / rate;
        }

        return sum;
    }
}
