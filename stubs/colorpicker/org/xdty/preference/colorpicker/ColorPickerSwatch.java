/*
 * Stand-in for ColorPickerSwatch of the ColorPicker library (org.xdty.preference.colorpicker),
 * which no package registry serves: one round colour swatch that reports its colour when tapped.
 */
package org.xdty.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ColorPickerSwatch extends View implements View.OnClickListener {

    /**
     * Receives the colour of the tapped swatch.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int mColor;
    private final boolean mChecked;
    private final OnColorSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mChecked = checked;
        mListener = listener;
        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mChecked) {
            // The current colour gets a white ring inside its circle.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius / 5f);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.6f, mPaint);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onColorSelected(mColor);
        }
    }
}
