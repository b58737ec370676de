/*
 * Shows StatisticValue rows, each with a name, a value formatted in the main currency and a
 * colored progress bar. The bar's length is the value's share of the largest value in the list.
 * setList copies the input, recomputes that largest value and refreshes the whole list. The
 * holder's set method then reads the shared max and number format while binding. The currency
 * format is chosen once in the constructor, from the main currency preference at that moment.
 */
package com.alririo.jc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.alririo.jc.R;
import com.alririo.jc.infrastructure.model.StatisticValue;
import com.alririo.jc.listener.ClickListener;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class StatisticAdapter extends RecyclerView.Adapter<StatisticAdapter.ItemViewHolder> {

    /**
     * Fixed at construction, so a later change of main currency does not reformat this adapter's
     * rows.
     */
    private final NumberFormat mNumberFormat;
    /**
     * Recomputed by each setList call and used as the 100% mark by every bar.
     */
    private double max;
    /**
     * Starts empty, so the list shows no rows until setList is called.
     */
    private List<StatisticValue> mStatistics = new ArrayList<>();
    private ClickListener listener = null;

    public StatisticAdapter (Context context) {
        String currencyCode = InfrastructurePrefManager.getInstance().getMainCurrency();
        mNumberFormat = Formats.getDisplayFormatByCurrency(context, currencyCode);
    }

    /**
     * Lets a click handler map the position it receives back to the clicked value.
     */
    public StatisticValue get(int position) {
        return mStatistics.get(position);
    }

    @Override
    public int getItemCount() {
        return mStatistics.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        StatisticValue statisticValue = mStatistics.get(position);
        holder.set(statisticValue);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_statistic, parent, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;
        private TextView value;
        private RoundCornerProgressBar progressBar;

        public ItemViewHolder(View view) {
            super(view);
            // The whole row is clickable, and the click is forwarded to the listener in onClick.
            view.setOnClickListener(this);
            name = view.findViewById(R.id.statistics_name);
            value = view.findViewById(R.id.statistics_value);
            progressBar = view.findViewById(R.id.statistic_progress);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.itemClicked(view, getAdapterPosition());
            }
        }

        public void set(StatisticValue item) {
            name.setText(item.name);
            value.setText(mNumberFormat.format(item.value));
            progressBar.setProgressColor(item.color);
            // Percent of the largest value: with max 200, a value of 50 gives 25. When every value
            // is 0 or less, max is 0 and the bar stays empty.
            float progressValue = max > 0 ? (float) (item.value / max * 100) : 0;
            progressBar.setProgress(progressValue);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.listener = clickListener;
    }

    public void setList(List<StatisticValue> statisticValues) {
        // Copying means later changes to the caller's list do not alter the rows shown.
        mStatistics = new ArrayList<>(statisticValues);
        // Starting at 0 means negative values never raise the scale: values -5, 30 and 120 give a
        // max of 120.
        double max = 0;
        for(StatisticValue item: statisticValues) {
            max = Math.max(item.value, max);
        }
        this.max = max;
        // A full refresh is needed because a new max changes every bar, not only the new rows.
        notifyDataSetChanged();
    }
}
