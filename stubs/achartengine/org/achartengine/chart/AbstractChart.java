// Stand-in for AChartEngine's org.achartengine.chart.AbstractChart (library not served by any
// registry): a chart that paints itself into a rectangle of a canvas.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {

    /**
     * Paints the chart into the rectangle at x, y of the given width and height.
     */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
