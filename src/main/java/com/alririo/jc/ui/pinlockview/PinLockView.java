package com.alririo.jc.ui.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.core.content.ContextCompat;

import com.alririo.jc.R;

/**
 * Keypad of the digits 1-9 and 0 and a delete key, built in code, that collects a PIN of a set
 * length and reports it to a {@link PinLockListener}. A complete PIN is cleared before
 * onComplete, so a wrong one can be entered again at once.
 */
public class PinLockView extends LinearLayout {

    private static final int DEFAULT_PIN_LENGTH = 4;
    private static final int KEY_HEIGHT_DP = 64;

    private final StringBuilder mPin = new StringBuilder();
    private int mPinLength = DEFAULT_PIN_LENGTH;
    private PinLockListener mPinLockListener;
    private IndicatorDots mIndicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addRow(digitKey("1"), digitKey("2"), digitKey("3"));
        addRow(digitKey("4"), digitKey("5"), digitKey("6"));
        addRow(digitKey("7"), digitKey("8"), digitKey("9"));
        addRow(new Space(context), digitKey("0"), deleteKey());
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    /**
     * Sets how many digits complete the PIN; the PIN entered so far is cleared.
     */
    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        mPin.setLength(0);
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(pinLength);
        }
    }

    /**
     * The dots then show one dot per PIN digit and follow every key press.
     */
    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        indicatorDots.setPinLength(mPinLength);
        indicatorDots.updateDots(mPin.length());
    }

    private void addRow(View... keys) {
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                KEY_HEIGHT_DP, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        for (View key : keys) {
            row.addView(key, new LayoutParams(0, keyHeight, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private Button key(String text) {
        Button key = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        key.setText(text);
        key.setTextColor(ContextCompat.getColor(getContext(), R.color.login_text));
        return key;
    }

    private Button digitKey(String digit) {
        Button key = key(digit);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        key.setOnClickListener(view -> {
            if (mPin.length() < mPinLength) {
                mPin.append(digit);
                onPinChanged();
            }
        });
        return key;
    }

    private Button deleteKey() {
        String text = getContext().getString(R.string.login_pin_delete);
        Button key = key(text);
        key.setContentDescription(text);
        key.setOnClickListener(view -> {
            if (mPin.length() > 0) {
                mPin.deleteCharAt(mPin.length() - 1);
                onPinChanged();
            }
        });
        return key;
    }

    /**
     * Updates the dots and tells the listener: onPinChange on every change, then onComplete at
     * the full length or onEmpty at none.
     */
    private void onPinChanged() {
        String pin = mPin.toString();
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDots(pin.length());
        }
        if (mPinLockListener != null) {
            mPinLockListener.onPinChange(pin.length(), pin);
        }
        if (pin.length() == mPinLength) {
            mPin.setLength(0);
            if (mIndicatorDots != null) {
                mIndicatorDots.updateDots(0);
            }
            if (mPinLockListener != null) {
                mPinLockListener.onComplete(pin);
            }
        } else if (pin.length() == 0 && mPinLockListener != null) {
            mPinLockListener.onEmpty();
        }
    }
}
