/*
 * A summary card showing the totals owed to the user and owed by the user, both in the main
 * currency, which is hidden when no debt transactions exist. On every resume it computes the
 * totals in the background. For each person it adds up, across all wallets, SHOULD minus MUST,
 * converting each wallet's net amount by that currency's rate. A person with a positive balance
 * adds to should, and one with a negative balance adds to must. Tapping the card opens the full
 * debts screen.
 */
package com.alririo.jc.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoCategory;
import com.alririo.jc.db.dao.IDaoTransaction;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.infrastructure.model.Debt;
import com.alririo.jc.ui.activity.DebtsActivity;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DebtorsFragment extends Fragment {

    private TextView debtorsShould;
    private TextView debtorsMust;
    private LinearLayout mainDebts;

    private void reload() {

        Context context = getContext();

        AsyncTask<Void, Void, TaskResult> task = new AsyncTask<Void, Void, TaskResult>() {

            @Override
            protected TaskResult doInBackground(Void... voids) {

                var taskResult = new TaskResult();

                Date dateFrom = new Date(Long.MIN_VALUE);
                Date dateTo = new Date(Long.MAX_VALUE);

                AppDatabase db = AppDatabase.getInstance(context);

                IDaoCategory daoCategories = db.daoCategories();
                IDaoTransaction daoTransaction = db.daoTransaction();
                IDaoWallet daoWallet = db.daoWallets();

                List<Category> categories = daoCategories.getAllFromType(Category.CategoryType.PERSON);
                List<Wallet> wallets = daoWallet.getAll();
                List<Debt> debts = new ArrayList<>();

                // Balances are netted per person across all currencies, so a person worth +50 in
                // one currency and -20 in another, after conversion, adds only 30 to should.
                for (Category category : categories) {
                    Debt debt = new Debt();
                    debt.name = category.name;
                    // The value is converted to the main currency, so the entry is labeled with
                    // it; no per-currency rounding is applied here.
                    debt.currency = InfrastructurePreference.getMainCurrency(context);

                    for (Wallet wallet : wallets) {

                        double rate = InfrastructurePreference.getCurrencyRate(context, wallet.currency);

                        // type 2: money owed to me, type 3: money I owe
                        double asset = daoTransaction.sum(TransactionType.SHOULD, category.id, wallet.id, dateFrom, dateTo);
                        double require = daoTransaction.sum(TransactionType.MUST, category.id, wallet.id, dateFrom, dateTo);
                        double total = asset - require;
                        // Dividing by the wallet's rate converts to the main currency; for
                        // example, a net of 90 at a rate of 0.9 adds 100.
                        debt.value += total / rate;
                    }
                    debts.add(debt);
                }

                for (Debt debt : debts) {
                    if (debt.value > 0) {
                        taskResult.should += debt.value;
                    } else {
                        // Persons whose balance is exactly zero land here but add nothing.
                        taskResult.must += debt.value;
                    }
                }

                // must accumulates negative values, so it is made positive for display.
                taskResult.must = Math.abs(taskResult.must);
                // The card is shown if any MUST or SHOULD transaction exists, even when every
                // balance nets to zero.
                taskResult.visible = daoTransaction.count(TransactionType.MUST) + daoTransaction.count(TransactionType.SHOULD) > 0;

                return taskResult;
            }

            @Override
            protected void onPostExecute(TaskResult taskResult) {

                final String mainCurrency = InfrastructurePrefManager.getInstance().getMainCurrency();
                final NumberFormat defaultFormat = Formats.getDisplayFormatByCurrency(context, mainCurrency);

                debtorsShould.setText(defaultFormat.format(taskResult.should));
                debtorsMust.setText(defaultFormat.format(taskResult.must));

                // GONE removes the card from the layout entirely instead of leaving a blank space.
                mainDebts.setVisibility(taskResult.visible ? View.VISIBLE : View.GONE);
            }
        };

        task.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_debtors, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        debtorsShould = view.findViewById(R.id.debtorsShould);
        debtorsMust = view.findViewById(R.id.debtorsMust);
        mainDebts = view.findViewById(R.id.mainDebts);

        view.findViewById(R.id.debtorsLayout).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DebtsActivity.class);
            startActivity(intent);
        });
    }

    /**
     * should and must are non-negative totals in the main currency.
     */
    private class TaskResult {
        public double should;
        public double must;
        public boolean visible;
    }
}
