/*
 * Draws a pie chart and a legend list from parallel arrays of labels, values and colors passed as
 * intent extras, along with a period label. The values are summed once to give each legend item
 * its percentage share. The ChartAdapter reports selections through an action listener, and the
 * activity then shows the selected sum in the main currency together with its percentage.
 */
package com.alririo.jc.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.R;
import com.alririo.jc.infrastructure.model.Pie;
import com.alririo.jc.ui.adapter.ChartAdapter;
import com.alririo.jc.ui.login.BaseLoginActivity;
import com.alririo.jc.ui.view.PieChart;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;

import org.achartengine.GraphicalView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartActivity extends BaseLoginActivity {

    public static final String EXTRA_DATE = "date";
    /**
     * Keys, values and colors are parallel arrays read together by index.
     */
    public static final String EXTRA_KEYS_ARRAY = "keys";
    public static final String EXTRA_VALUES_ARRAY = "values";
    public static final String EXTRA_COLORS_ARRAY = "colors";

    private NumberFormat mValueFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        Toolbar toolbar = findViewById(R.id.chartToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The currency format is chosen once at creation from the main currency in preferences.
        mValueFormat = Formats.getDisplayFormatByCurrency(this, InfrastructurePrefManager.getInstance().getMainCurrency());

        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to draw, so creation fails with
        // IllegalArgumentException.
        if (extras == null) throw new IllegalArgumentException("Нужно передать параметры в активити");

        TextView tvPeriod = findViewById(R.id.chartPeriod);
        tvPeriod.setText(extras.getString(EXTRA_DATE));

        TextView tvSelectedSum = findViewById(R.id.chartSelectedSum);
        TextView tvSelectedPercent = findViewById(R.id.chartSelectedPercent);

        String[] keys = extras.getStringArray(EXTRA_KEYS_ARRAY);
        double[] values = extras.getDoubleArray(EXTRA_VALUES_ARRAY);
        int[] colors = extras.getIntArray(EXTRA_COLORS_ARRAY);

        LinearLayout chartContainer = findViewById(R.id.chartPie);
        // The chart receives the arrays unchanged; the percentages below are only for the legend
        // list.
        GraphicalView pieChartView = PieChart.newInstance(this, colors, keys, values);
        chartContainer.addView(pieChartView);

        double chartSum = 0;
        for (double value : values) {
            chartSum += value;
        }

        final List<Pie> pieItems = new ArrayList<>();
        // Loops to the shorter of keys and values, so colors must have at least that many entries.
        // With values 30 and 70 the sum is 100, giving 30% and 70%.
        for (int i = 0; i < Math.min(keys.length, values.length); i++) {
            // If every value is zero, every share is 0%.
            double percent = chartSum == 0 ? 0 : values[i] / chartSum * 100;
            pieItems.add(new Pie(colors[i], keys[i], values[i], percent));
        }
        ChartAdapter adapter = new ChartAdapter(this);
        adapter.setList(pieItems);

        adapter.setActionListener((action, position) -> {
            // A positive selected sum shows the amount and its percentage; zero or less clears
            // both labels.
            if (action == "sum") {
                double selectedSum = adapter.getSum();
                if (selectedSum > 0) {
                    tvSelectedSum.setText(mValueFormat.format(selectedSum));
                    tvSelectedPercent.setText(Formats.numberFormat().format(adapter.getPercent()) + "%");
                }
                else {
                    tvSelectedSum.setText("");
                    tvSelectedPercent.setText("");
                }
            }
        });

        RecyclerView recycler = findViewById(R.id.chartRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recycler.addItemDecoration(dividerItemDecoration);
    }
}
