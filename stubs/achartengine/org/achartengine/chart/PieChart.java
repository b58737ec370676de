// Stand-in for AChartEngine's org.achartengine.chart.PieChart (library not served by any
// registry): draws one slice per series value, clockwise from the top, each in the colour of the
// renderer at its index (repeating when there are fewer renderers), with its category name outside
// the pie.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {
    private final CategorySeries mDataset;
    private final DefaultRenderer mRenderer;

    public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int count = mDataset.getItemCount();
        if (count == 0 || mRenderer.getSeriesRendererCount() == 0) {
            return;
        }
        float textSize = mRenderer.getLabelsTextSize();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        double total = 0;
        for (int i = 0; i < count; i++) {
            total += mDataset.getValue(i);
        }
        if (total <= 0) {
            return;
        }

        // Room around the pie for the labels.
        float cx = x + width / 2f;
        float cy = y + height / 2f;
        float radius = Math.min(width, height) / 2f - textSize * 2;
        if (radius <= 0) {
            return;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = -90;
        for (int i = 0; i < count; i++) {
            float sweep = (float) (mDataset.getValue(i) / total * 360);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mRenderer.getSeriesRendererAt(i % mRenderer.getSeriesRendererCount()).getColor());
            canvas.drawArc(oval, start, sweep, true, paint);

            String label = mDataset.getCategory(i);
            if (label != null && sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                float edgeX = cx + (float) Math.cos(middle) * radius;
                float edgeY = cy + (float) Math.sin(middle) * radius;
                float lineX = cx + (float) Math.cos(middle) * (radius + textSize);
                float lineY = cy + (float) Math.sin(middle) * (radius + textSize);
                paint.setColor(mRenderer.getLabelsColor());
                canvas.drawLine(edgeX, edgeY, lineX, lineY, paint);
                boolean right = Math.cos(middle) >= 0;
                paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(label, lineX + (right ? 4 : -4), lineY + textSize / 3, paint);
            }
            start += sweep;
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
