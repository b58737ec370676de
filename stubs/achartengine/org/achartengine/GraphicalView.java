// Stand-in for AChartEngine's org.achartengine.GraphicalView (library not served by any registry):
// a view that paints its chart over its whole area, inside the padding. Dragging moves the chart
// when the renderer allows pan, pinching scales it when it allows zoom; inside a scrolling parent
// the parent keeps its own scrolling.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
    private final AbstractChart mChart;
    private final Paint mPaint = new Paint();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        mChart = chart;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mChart.transform(0, 0, detector.getScaleFactor());
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        mChart.draw(canvas, getPaddingLeft(), getPaddingTop(), width, height, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DefaultRenderer renderer = mChart.getRenderer();
        if (!renderer.isPanEnabled() && !renderer.isZoomEnabled()) {
            return super.onTouchEvent(event);
        }
        if (!renderer.isInScroll() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (renderer.isZoomEnabled()) {
            mScaleDetector.onTouchEvent(event);
        }
        if (renderer.isPanEnabled() && event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                mChart.transform(event.getX() - mLastX, event.getY() - mLastY, 1);
                invalidate();
            }
            mLastX = event.getX();
            mLastY = event.getY();
        }
        return true;
    }
}
