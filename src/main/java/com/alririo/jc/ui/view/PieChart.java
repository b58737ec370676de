/*
 * Builds a pie chart view from parallel arrays of slice titles, values and colors, using the
 * AChartEngine library. The data set pairs titles with values by index, while the renderer holds
 * one series renderer per color plus fixed label and interaction settings. Callers use the static
 * newInstance factory; the constructor only passes a prepared chart through to GraphicalView.
 */
package com.alririo.jc.ui.view;

import android.content.Context;

import com.alririo.jc.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends GraphicalView {
    public PieChart(Context context, AbstractChart chart) {
        super(context, chart);
    }

    /**
     * Pairs titles[i] with values[i]; any extra entries in the longer array are dropped, so titles
     * of length 3 and values of length 5 give three slices.
     */
    private static CategorySeries getDataSet(String[] titles, double[] values) {
        CategorySeries series = new CategorySeries("Chart");
        for (int i = 0; i < Math.min(titles.length, values.length); i++)
            series.add(titles[i], values[i]);
        return series;
    }

    /**
     * Adds one series renderer per color, in array order, so colors[i] is intended for slice i;
     * labels use a fixed text size and a color resource, and the legend, zoom and pan are off.
     */
    private static DefaultRenderer getRenderer(Context context, int[] colors) {
        DefaultRenderer renderer = new DefaultRenderer();
        SimpleSeriesRenderer r;
        for (int color : colors) {
            r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        renderer.setLabelsTextSize(24);
        renderer.setLabelsColor(context.getColor(R.color.colorPieLabel));
        renderer.setShowLegend(false);
        renderer.setInScroll(true);
        renderer.setZoomEnabled(false);
        renderer.setPanEnabled(false);

        return renderer;
    }

    /**
     * The return type is GraphicalView because the view is built by ChartFactory from the data set
     * and renderer, not through this class's constructor.
     */
    public static GraphicalView newInstance(Context context, int[] colors, String[] titles, double[] values) {
        return ChartFactory.getPieChartView(context, getDataSet(titles, values), getRenderer(context, colors));
    }
}
