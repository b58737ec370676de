/*
 * Shows a total amount with the main currency's symbol, or hides the summary bar. On each resume,
 * reload reads a stored preference and either asks the activity-scoped view model for a result or
 * hides the bar. The result arrives through the LiveData observer registered in onViewCreated.
 * That method runs before onResume, so the view model and the views are always set when reload
 * first uses them.
 */
package com.alririo.jc.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alririo.jc.R;
import com.alririo.jc.infrastructure.collection.Currencies;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.Prefs;
import com.alririo.jc.viewModels.SummaryFragmentViewModel;

import java.text.NumberFormat;

public class SummaryFragment extends Fragment {
    private SummaryFragmentViewModel viewModel;

    private TextView total;
    private TextView symbol;
    private LinearLayout summaryMain;

    /**
     * A preference value of 0, the default, means the sum is shown, so only then is the view model
     * queried; any other value hides the bar without requesting anything.
     */
    private void reload() {
        Context context = getContext();
        int displaySum = Prefs.getInt(context,
                "infrastructure",
                "displaySumOnMainActivity", 0);

        if (displaySum == 0) {
            viewModel.request();
        } else {
            summaryMain.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Obtained from the host activity's scope, so the instance outlives this fragment's view
        // and is shared with anything else in that activity that asks for it.
        viewModel = new ViewModelProvider(requireActivity()).get(SummaryFragmentViewModel.class);
        viewModel.init(getContext());
        total = view.findViewById(R.id.summaryTotal);
        symbol = view.findViewById(R.id.summarySymbol);
        summaryMain = view.findViewById(R.id.summaryMain);

        viewModel.result.observe(getViewLifecycleOwner(), item -> {
            String mainCurrency = InfrastructurePrefManager.getInstance().getMainCurrency();
            Context context = getContext();
            NumberFormat format = Formats.getDisplayFormatByCurrency(context, mainCurrency);

            // The view model decides visibility for each result. The currency and its number
            // format are read again on every emission, so a changed main currency applies from the
            // next result.
            if (item.isVisible) {
                summaryMain.setVisibility(View.VISIBLE);
                total.setText(format.format(item.value));
                symbol.setText(Currencies.getSymbol(context, mainCurrency));
            } else {
                summaryMain.setVisibility(View.GONE);
            }
        });
    }
}
