package com.alririo.jc.ui.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alririo.jc.R;

/**
 * Row of one dot per PIN digit, filled (activated) for the digits entered; a
 * {@link PinLockView} keeps it up to date once attached.
 */
public class IndicatorDots extends LinearLayout {

    private static final int DEFAULT_PIN_LENGTH = 4;
    private static final int DOT_SIZE_DP = 14;
    private static final int DOT_MARGIN_DP = 8;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPinLength(DEFAULT_PIN_LENGTH);
    }

    /**
     * Accepted as the callers give it; every type draws the same fixed row of dots.
     */
    public void setIndicatorType(int indicatorType) {
    }

    /**
     * Rebuilds the row with {@code pinLength} empty dots.
     */
    void setPinLength(int pinLength) {
        removeAllViews();
        int size = dp(DOT_SIZE_DP);
        int margin = dp(DOT_MARGIN_DP);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.login_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
        }
    }

    /**
     * Fills the first {@code length} dots and empties the rest.
     */
    void updateDots(int length) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setActivated(i < length);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
