/*
 * Shows income and expense totals for the day, week and month in the main currency. The view model
 * is obtained in onViewCreated and its result is observed for the life of the view. onResume asks
 * it to recompute, so the figures refresh each time the screen comes back. The day and week income
 * rows are hidden when their totals are zero, while the expense rows and the monthly income row
 * always show. The two statistics buttons open the statistics screen with the matching transaction
 * type as an extra.
 */
package com.alririo.jc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alririo.jc.R;
import com.alririo.jc.db.model.Transaction.TransactionType;
import com.alririo.jc.ui.activity.StatisticActivity;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.viewModels.IncomeExpenseFragmentViewModel;

import java.text.NumberFormat;

public class IncomeExpenseFragment extends Fragment {

    private IncomeExpenseFragmentViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_income_expense, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before onResume, so viewModel is already set at this point.
        viewModel.requestSum();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so the same view model is returned after a configuration change
        // while a fresh observer is attached to the new view.
        viewModel = new ViewModelProvider(this).get(IncomeExpenseFragmentViewModel.class);

        TextView incomeDayView = view.findViewById(R.id.incDay);
        TextView incomeWeekView = view.findViewById(R.id.incWeek);
        TextView incomeMonthView = view.findViewById(R.id.incMonth);
        TextView expenseDayView = view.findViewById(R.id.expDay);
        TextView expenseWeekView = view.findViewById(R.id.expWeek);
        TextView expenseMonthView = view.findViewById(R.id.expMonth);
        LinearLayout incomeDayLayout = view.findViewById(R.id.dayLinear);
        LinearLayout incomeWeekLayout = view.findViewById(R.id.weekLinear);

        // transaction type 0: expense, 1: income
        view.findViewById(R.id.expStatistics).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), StatisticActivity.class);
            // Both buttons use the same extra key; only the type value differs.
            intent.putExtra("transactionType", TransactionType.EXPENSE);
            startActivity(intent);
        });
        view.findViewById(R.id.incStatistics).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), StatisticActivity.class);
            intent.putExtra("transactionType", TransactionType.INCOME);
            startActivity(intent);
        });

        // Observing with the view lifecycle owner stops updates once the view is destroyed and
        // avoids stacking observers when the view is recreated.
        viewModel.result.observe(getViewLifecycleOwner(), data -> {
            // The main currency is read on every update, so a change to that setting shows with
            // the next result.
            String mainCurrency = InfrastructurePrefManager.getInstance().getMainCurrency();

            NumberFormat displayFormatByCurrency = Formats.getDisplayFormatByCurrency(getContext(), mainCurrency);

            // The comparison is exact, so any nonzero income, however small, keeps the row
            // visible.
            boolean dayIncomeVisible = data.incomeDay != 0;
            incomeDayLayout.setVisibility(dayIncomeVisible ? View.VISIBLE : View.GONE);
            incomeDayView.setText(displayFormatByCurrency.format(data.incomeDay));

            boolean weekIncomeVisible = data.incomeWeek != 0;
            incomeWeekLayout.setVisibility(weekIncomeVisible ? View.VISIBLE : View.GONE);
            incomeWeekView.setText(displayFormatByCurrency.format(data.incomeWeek));

            incomeMonthView.setText(displayFormatByCurrency.format(data.incomeMonth));
            expenseDayView.setText(displayFormatByCurrency.format(data.expenseDay));
            expenseWeekView.setText(displayFormatByCurrency.format(data.expenseWeek));
            expenseMonthView.setText(displayFormatByCurrency.format(data.expenseMonth));
        });
    }
}
