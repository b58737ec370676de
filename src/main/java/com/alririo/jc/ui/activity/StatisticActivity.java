/*
 * Shows income and expense totals for a date range and wallet, with either a per-category
 * breakdown or a grouped transaction list below them. The radio group, the wallet spinner, the
 * period spinner and the Range view each update mSelectType, mWalletId or the range and then call
 * reload. reload shows the loading view and asks the view model's resultData for data, and the
 * resultData observer fills the bars, the sums and whichever list adapter is current. onCreate
 * never calls reload itself and the first onResume skips it, so the first load comes from these
 * control callbacks.
 */
package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.alririo.jc.R;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.infrastructure.model.StatisticValue;
import com.alririo.jc.ui.adapter.StatisticAdapter;
import com.alririo.jc.ui.adapter.StatisticsListGroupByDateAdapter;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.ui.view.Range;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.WidgetUtil;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.viewModels.StatisticViewModel;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import xyz.cybersapien.recyclerele.RecyclerELEAdapter;

public class StatisticActivity extends BaseLoginActivity {
    public static final String EXTRA_TRANSACTION_TYPE = "transactionType";

    /**
     * Category rows for expense or income mode; it also supplies the rows that the pie-chart menu
     * item sends to ChartActivity.
     */
    private StatisticAdapter mStatisticAdapter;
    private StatisticsListGroupByDateAdapter mTransactionsAdapter;
    private RoundCornerProgressBar mProgressBarExpense;
    private RoundCornerProgressBar mProgressBarIncome;
    private RoundCornerProgressBar mProgressBarDiff;
    private TextView mSumExpense;
    private TextView mSumIncome;
    private TextView mSumDiff;
    private Range mRange;
    /**
     * Two state wrappers, one per list adapter, share the same loading and empty views;
     * currentAdapter is the one attached to the recycler.
     */
    private RecyclerELEAdapter recyclerStateAdapterStatistic;
    private RecyclerELEAdapter recyclerStateAdapterTransactions;
    private RecyclerELEAdapter currentAdapter;
    private NumberFormat mNumberFormat;
    private MenuItem mMenuPie;
    /**
     * Sent unchanged to StatisticsByCategoryActivity, which treats 0 as no wallet filter.
     */
    private long mWalletId = 0;
    private int mSelectType;
    /**
     * Lets the first onResume skip reload, because the control listeners set up in onCreate
     * already cause the first load.
     */
    private boolean mFirst = true;
    private StatisticViewModel viewModel;
    /**
     * Backs walletsAdapter directly, with a placeholder "all wallets" entry at index 0, so a
     * spinner position is also an index into this list.
     */
    private List<Wallet> mWallets = new ArrayList<>();
    private RecyclerView recycler;

    /**
     * Deletes through the view model, reloads the current view, then refreshes the home-screen
     * widgets so their figures follow the change.
     */
    private void delete(Transaction transaction) {
        viewModel.deleteTransaction(transaction);
        reload();
        WidgetUtil.updateAll(getApplicationContext());
    }

    /**
     * Both currentAdapter and mRange must already be set; onCreate assigns them before registering
     * any listener that calls this.
     */
    private void reload() {
        // 102: loading view
        currentAdapter.setCurrentView(102);
        viewModel.resultData.requestData(this, mRange.getFirstDate(), mRange.getLastDate(), mSelectType, mWalletId);
    }

    /**
     * Keeps currentAdapter and the recycler in step, so later setCurrentView calls change the
     * wrapper that is actually on screen.
     */
    private void setCurrentAdapter(RecyclerELEAdapter adapter) {
        currentAdapter = adapter;
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);

        Toolbar toolbar = findViewById(R.id.statisticsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The format follows the main currency, not the selected wallet, and is used for all three
        // sums.
        mNumberFormat = Formats.getDisplayFormatByCurrency(this, InfrastructurePrefManager.getInstance().getMainCurrency());
        viewModel = new ViewModelProvider(this).get(StatisticViewModel.class);

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        RadioButton radioExpense = findViewById(R.id.radioExpense);
        RadioButton radioIncome = findViewById(R.id.radioIncome);
        mProgressBarExpense = findViewById(R.id.statistics_progressExpense);
        mProgressBarIncome = findViewById(R.id.statistics_progressIncome);
        mProgressBarDiff = findViewById(R.id.statistics_progressDiff);

        Bundle extras = getIntent().getExtras();
        // mSelectType must come from the launching Intent. Bundle.getInt returns 0 for a missing
        // key, so leaving out the type opens expense mode.
        if (extras == null) {
            throw new IllegalArgumentException("Нужно передать параметры в активити");
        }

        // 0: expense, 1: income, -1: all transactions
        mSelectType = extras.getInt(EXTRA_TRANSACTION_TYPE);
        // -1 checks the all-entries button, which shows the transaction list. The radio listener
        // is registered later, so this does not trigger a reload.
        if (mSelectType == 0)
            radioExpense.setChecked(true);
        else if (mSelectType == -1)
            ((RadioButton) findViewById(R.id.radioAll)).setChecked(true);
        else
            radioIncome.setChecked(true);


        mStatisticAdapter = new StatisticAdapter(this);
        // The category id, wallet and range dates are read when the row is clicked, so the detail
        // screen matches the filters shown at that moment.
        mStatisticAdapter.setClickListener((view, position) -> {
            StatisticValue sv = mStatisticAdapter.get(position);
            Bundle bundle = new Bundle();
            bundle.putLong(StatisticsByCategoryActivity.EXTRA_CATEGORY_ID, sv.id);
            bundle.putLong(StatisticsByCategoryActivity.EXTRA_WALLET_ID, mWalletId);
            bundle.putSerializable(StatisticsByCategoryActivity.EXTRA_DATE_START, mRange.getFirstDate());
            bundle.putSerializable(StatisticsByCategoryActivity.EXTRA_DATE_END, mRange.getLastDate());

            Intent intent = new Intent(StatisticActivity.this, StatisticsByCategoryActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        mTransactionsAdapter = new StatisticsListGroupByDateAdapter(this);
        // Only the "edit" and "delete" actions are handled; any other action string does nothing.
        mTransactionsAdapter.setActionListener((action, pos) -> {
            Transaction transaction = mTransactionsAdapter.get(pos);
            switch (action) {
                case "edit":
                    Intent intent = new Intent(StatisticActivity.this, TransactionEditActivity.class);
                    intent.putExtra("transactionId", transaction.id);
                    startActivity(intent);
                    break;

                case "delete":
                    // The transaction is deleted only from the positive button; cancelling just
                    // closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(StatisticActivity.this)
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

        ArrayAdapter<CharSequence> variantsAdapter = ArrayAdapter.createFromResource(this,
                R.array.statistics_variants_array, android.R.layout.simple_spinner_item);
        variantsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Holds mWallets by reference, so the wallets observer can refill that list and then call
        // notifyDataSetChanged.
        final ArrayAdapter<Wallet> walletsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mWallets);
        walletsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        mRange = findViewById(R.id.statistics_range);
        mSumExpense = findViewById(R.id.statistics_sumExpense);
        mSumIncome = findViewById(R.id.statistics_sumIncome);
        mSumDiff = findViewById(R.id.statistics_sumDiff);
        Spinner walletsSpinner = findViewById(R.id.statistic_wallets);
        Spinner variantsSpinner = findViewById(R.id.statistics_variants);


        recycler = findViewById(R.id.statistics_list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Inflated without attaching, because the state wrappers place these views themselves.
        View loading = getLayoutInflater().inflate(R.layout.view_loading, recycler, false);
        View empty = getLayoutInflater().inflate(R.layout.view_empty_statistics, recycler, false);

        recyclerStateAdapterStatistic = new RecyclerELEAdapter(mStatisticAdapter, empty, loading, null);
        recyclerStateAdapterTransactions = new RecyclerELEAdapter(mTransactionsAdapter, empty, loading, null);
        // Picks the first list from the type passed in the Intent, before any radio change.
        setCurrentAdapter(mSelectType == -1 ? recyclerStateAdapterTransactions : recyclerStateAdapterStatistic);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recycler.addItemDecoration(itemDecoration);

        // Switches the mode and the list, shows the pie item only in category mode because the
        // chart is built from mStatisticAdapter, then reloads for the new type.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioExpense) {
                mSelectType = 0;
                setCurrentAdapter(recyclerStateAdapterStatistic);
            } else if (checkedId == R.id.radioIncome) {
                mSelectType = 1;
                setCurrentAdapter(recyclerStateAdapterStatistic);
            } else {
                mSelectType = -1;
                setCurrentAdapter(recyclerStateAdapterTransactions);
            }

            // mMenuPie is null until onCreateOptionsMenu has run, and that method applies the same
            // visibility rule when it does.
            if (mMenuPie != null) {
                mMenuPie.setVisible((mSelectType != -1));
            }

            reload();
        });

        walletsSpinner.setAdapter(walletsAdapter);
        walletsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking position 0 takes the id of the placeholder wallet, whose id is never set
                // in this code.
                mWalletId = mWallets.get(position).id;
                reload();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        variantsSpinner.setAdapter(variantsAdapter);
        variantsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner position is used as a RangeVariants ordinal, so the order of
                // statistics_variants_array must match the enum's order. The position is also
                // saved so the next visit starts on the same period.
                mRange.setRangeVariants(Range.RangeVariants.values()[position]);
                PreferenceStore.getInstance().setLastStatisticPeriod(StatisticActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the saved period; the selection callback above then applies it to the range.
        variantsSpinner.setSelection(PreferenceStore.getInstance().getLastStatisticPeriod());

        // Any change of range, whether from the period spinner or from the Range view itself,
        // leads to a new query.
        mRange.setChangeListener((dateFrom, dateTo) -> reload());

        viewModel.resultData.observe(this, resultData -> {
            // When both totals are zero, max is zero and all three bars stay empty. Example: exp 50,
            // inc 200 gives max 200, bars at 25 and 100, diff bar at 75.
            float max = (float) Math.max(resultData.exp, resultData.inc);
            float expensePercent = max > 0 ? (float) ((resultData.exp / max) * 100.0) : 0;
            float incomePercent = max > 0 ? (float) ((resultData.inc / max) * 100.0) : 0;
            float diffPercent = Math.abs(incomePercent - expensePercent);

            mProgressBarExpense.setProgress(expensePercent);
            mProgressBarIncome.setProgress(incomePercent);
            mProgressBarDiff.setProgress(diffPercent);

            // A zero difference counts as income for colouring. For example, income 200 and
            // expense 50 give +150 in the income colour, and income 50 with expense 200 give -150
            // in the expense colour.
            float diff = (float) (resultData.inc - resultData.exp);
            int diffColor = ContextCompat.getColor(this, diff >= 0 ? R.color.textIncome : R.color.textExpense);
            mProgressBarDiff.setProgressColor(diffColor);
            mSumDiff.setTextColor(diffColor);

            mSumExpense.setText(mNumberFormat.format(resultData.exp));
            mSumIncome.setText(mNumberFormat.format(resultData.inc));
            mSumDiff.setText(mNumberFormat.format(diff));


            // 100: data view, 101: empty view
            currentAdapter.setCurrentView(100);
            // The result's own type, not mSelectType, decides which adapter gets the data, so a
            // result that arrives after the mode has changed still goes into a matching adapter.
            if (resultData.transactionType == -1) {
                mTransactionsAdapter.setList(resultData.transactions, resultData.wallets, resultData.categories);
                if (resultData.transactions.size() == 0) currentAdapter.setCurrentView(101);
            } else {
                mStatisticAdapter.setList(resultData.statistics);
                if (resultData.statistics.size() == 0) currentAdapter.setCurrentView(101);
            }
        });

        // Rebuilds the spinner list on every emission with the "all wallets" placeholder first,
        // which keeps spinner positions aligned with mWallets.
        viewModel.getWallets().observe(this, wallets -> {
            mWallets.clear();
            Wallet wallet = new Wallet();
            wallet.currency = "";
            wallet.name = getString(R.string.all_wallets);
            mWallets.add(wallet);
            mWallets.addAll(wallets);
            walletsAdapter.notifyDataSetChanged();
        });
        viewModel.requestWallets();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_statistics, menu);
        mMenuPie = menu.findItem(R.id.menuStatisticsPie);
        // The chart only makes sense for the category breakdown, so the item is hidden in the
        // all-transactions mode.
        mMenuPie.setVisible((mSelectType != -1));
        return true;
    }

    @Override
    public boolean onOneOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuStatisticsPie:
                Intent intent = new Intent(this, ChartActivity.class);
                Bundle bundle = new Bundle();
                String[] labels = new String[mStatisticAdapter.getItemCount()];
                double[] values = new double[mStatisticAdapter.getItemCount()];
                int[] colors = new int[mStatisticAdapter.getItemCount()];

                for (int i = 0; i < labels.length; i++) {
                    StatisticValue stat = mStatisticAdapter.get(i);
                    values[i] = stat.value;
                    labels[i] = stat.name;
                    colors[i] = stat.color;
                }

                if (mRange.getRangeVariants() == Range.RangeVariants.Day) {
                    SimpleDateFormat sdf = new SimpleDateFormat("EE, dd MMMM yyyy");
                    bundle.putString("date", sdf.format(mRange.getFirstDate()));
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                    bundle.putString("date", sdf.format(mRange.getFirstDate()) + " - " + sdf.format(mRange.getLastDate()));
                }

                bundle.putStringArray("keys", labels);
                bundle.putDoubleArray("values", values);
                bundle.putIntArray("colors", colors);

                intent.putExtras(bundle);
                startActivity(intent);
                return true;
        }
        return super.onOneOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, for example on return from TransactionEditActivity, reload so that edits
        // made there show up.
        if (mFirst) {
            mFirst = false;
        } else reload();
    }
}
