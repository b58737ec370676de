/*
 * Shows one list of debts, each entry for one person in one currency, in one of three modes: debts
 * owed to the user, debts the user owes, or closed debts. On every resume it reloads in the
 * background. For each person category and wallet it nets SHOULD against MUST transactions into a
 * Debt per person and currency, rounds each entry, and totals the positive and negative balances
 * in the main currency. onPostExecute then keeps the entries that match this fragment's mode, sets
 * the total text, and hands the list to the adapter. Tapping an entry opens the screen for that
 * person and currency.
 */
package com.alririo.jc.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.dao.IDaoCategory;
import com.alririo.jc.db.dao.IDaoTransaction;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.db.model.queryEntries.CountAndSum;
import com.alririo.jc.infrastructure.model.Debt;
import com.alririo.jc.ui.activity.DebtPersonAndCurrencyActivity;
import com.alririo.jc.ui.adapter.DebtAdapter;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.MathUtil;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DebtFragment extends Fragment {

    private static final String ARG_DEBT_TYPE = "debt_type";
    private static final String ARG_DEBT_IS_CLOSED = "debt_is_closed";

    /**
     * Created once in onCreate; because the instance is retained, the same adapter is reattached
     * to each new view.
     */
    DebtAdapter mAdapter;
    /**
     * Holds TransactionType.SHOULD or TransactionType.MUST from the arguments, and stays 0 when no
     * arguments were given.
     */
    private int type;
    /**
     * Set directly on the instance by newInstanceCompleted rather than through arguments, and
     * checked before type in every branch.
     */
    private boolean isClosed;
    private TextView title;
    private TextView sum;
    private RecyclerView recycler;

    /**
     * For any type other than SHOULD or MUST, no title is set and onPostExecute gives the adapter
     * an empty list while leaving the sum text unchanged.
     */
    public static DebtFragment newInstance(int type) {
        DebtFragment fragment = new DebtFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DEBT_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No arguments are attached, so type stays 0 and isClosed alone selects the closed mode.
     */
    public static DebtFragment newInstanceCompleted() {
        DebtFragment fragment = new DebtFragment();
        fragment.isClosed = true;
        return fragment;
    }

    private void reload() {

        // The background task uses only the application context, so it holds no reference to the
        // fragment or activity.
        Context context = getContext().getApplicationContext();

        AsyncTask<Void, Void, TaskResult> task = new AsyncTask<Void, Void, TaskResult>() {

            @Override
            protected TaskResult doInBackground(Void... voids) {

                var taskResult = new TaskResult();

                // The widest possible Date range, so every transaction counts regardless of its
                // date.
                Date dateFrom = new Date(Long.MIN_VALUE);
                Date dateTo = new Date(Long.MAX_VALUE);

                AppDatabase db = AppDatabase.getInstance(context);

                IDaoCategory daoCategories = db.daoCategories();
                IDaoTransaction daoTransaction = db.daoTransaction();
                IDaoWallet daoWallet = db.daoWallets();

                List<Category> categories = daoCategories.getAllFromType(Category.CategoryType.PERSON);
                List<Wallet> wallets = daoWallet.getAll();
                List<Debt> debts = new ArrayList<>();

                // Every person is paired with every wallet. Wallets that share a currency add into
                // the same Debt entry, so person 7 with two EUR wallets and one USD wallet ends up
                // with two entries: (7, EUR) and (7, USD).
                for (Category category : categories) {
                    for (Wallet wallet : wallets) {
                        // This is a linear search of the list built so far, so the cost grows with
                        // persons times wallets times entries.
                        Debt debt = debts.stream()
                                .filter(d -> (d.id == category.id) && d.currency.equals(wallet.currency))
                                .findFirst()
                                .orElse(null);

                        if (debt == null) {
                            debt = new Debt();
                            debt.id = category.id;
                            debt.name = category.name;
                            debt.currency = wallet.currency;
                            debts.add(debt);
                        }

                        // type 2: money owed to me, type 3: money I owe
                        CountAndSum asset = daoTransaction.getCountAndSum(TransactionType.SHOULD, category.id, wallet.id, dateFrom, dateTo);
                        CountAndSum require = daoTransaction.getCountAndSum(TransactionType.MUST, category.id, wallet.id, dateFrom, dateTo);

                        // A positive value means the net amount is owed to the user; for example,
                        // asset 100 and require 30 add 70.
                        final double total = asset.sum - require.sum;
                        debt.value += total;
                        // The count records how many transactions fed the entry, which later
                        // separates closed debts from pairs that never had any transactions.
                        debt.count += asset.count + require.count;
                    }
                }

                // Each entry is rounded to the digits its currency shows, so a debt repaid in
                // fractional amounts nets to exactly zero, then converted to the main currency by
                // dividing by its rate and split into owed-to-me and owed-by-me totals.
                for (Debt debt : debts) {
                    // For example, a residue of -1.4e-14 rounded to a currency showing two digits
                    // becomes 0, so the entry is treated as settled.
                    debt.value = MathUtil.round(debt.value,
                            Formats.getDisplayFormatByCurrency(context, debt.currency).getMaximumFractionDigits());
                    // Dividing by the rate converts the amount to the main currency; for example,
                    // 90 at a rate of 0.9 adds 100.
                    double rate = InfrastructurePreference.getCurrencyRate(context, debt.currency);
                    // Entries equal to zero fall into the must branch but add nothing to it.
                    if (debt.value > 0) {
                        taskResult.should += debt.value / rate;
                    } else {
                        taskResult.must += debt.value / rate;
                    }
                }

                // must accumulates negative values, so it is made positive for display.
                taskResult.must = Math.abs(taskResult.must);
                taskResult.debts = debts;

                return taskResult;
            }

            @Override
            protected void onPostExecute(TaskResult taskResult) {
                // Runs on the main thread, so the views can be updated here.
                List<Debt> mainList = new ArrayList<>();
                final String mainCurrency = InfrastructurePrefManager.getInstance().getMainCurrency();
                final NumberFormat defaultFormat = Formats.getDisplayFormatByCurrency(context, mainCurrency);

                // Closed debts are entries with transactions whose rounded value nets to zero.
                if (isClosed) {
                    // No total is shown for closed debts.
                    sum.setText("");
                    for (Debt item : taskResult.debts) {
                        // count > 0 excludes person and currency pairs that never had a
                        // transaction, since those also sum to zero.
                        if ((item.value == 0) && (item.count > 0)) {
                            mainList.add(item);
                        }
                    }
                } else if (type == TransactionType.SHOULD) {
                    // The header total combines all currencies in the main currency, while each
                    // list entry keeps the amount in its own currency.
                    sum.setText(defaultFormat.format(taskResult.should));
                    for (Debt item : taskResult.debts) {
                        if (item.value > 0) {
                            mainList.add(item);
                        }
                    }
                } else if (type == TransactionType.MUST) {
                    sum.setText(defaultFormat.format(taskResult.must));
                    for (Debt item : taskResult.debts) {
                        if (item.value < 0) {
                            mainList.add(item);
                        }
                    }
                }
                mAdapter.setList(mainList);
            }
        };

        task.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_DEBT_TYPE);
        }

        mAdapter = new DebtAdapter(getContext());
        // Retaining the instance keeps mAdapter and isClosed, which has no argument, across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_debt, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made on the detail screen appear when the user
        // returns.
        reload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = view.findViewById(R.id.debtTypeTitle);
        sum = view.findViewById(R.id.debtSum);

        recycler = view.findViewById(R.id.debtRecycle);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(mAdapter);

        mAdapter.setClickListener((itemView, position) -> {

            final Debt item = mAdapter.get(position);

            Intent intent = new Intent(getActivity(), DebtPersonAndCurrencyActivity.class);
            // The person id and currency together identify the entry that was tapped.
            intent.putExtra(DebtPersonAndCurrencyActivity.EXTRA_PERSON_ID, item.id);
            intent.putExtra(DebtPersonAndCurrencyActivity.EXTRA_CURRENCY_CODE, item.currency);
            startActivity(intent);
        });

        if (this.isClosed) {
            title.setText(R.string.debt_completed);
        } else if (this.type == TransactionType.MUST) {
            title.setText(getString(R.string.my_debts));
        } else if (this.type == TransactionType.SHOULD) {
            title.setText(getString(R.string.my_loans));
        }
    }

    /**
     * should and must are in the main currency, both non-negative; debts holds every entry,
     * including those equal to zero.
     */
    private class TaskResult {
        public double should;
        public double must;
        public List<Debt> debts;
    }
}
