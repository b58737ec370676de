package com.alririo.jc.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that hands every change of the text to one listener, so callers can pass a lambda.
 */
public class InputTextWatcher implements TextWatcher {

    /**
     * Receives the whole new text and the number of characters just changed.
     */
    public interface OnTextChangedListener {
        void onTextChanged(CharSequence text, int count);
    }

    private final OnTextChangedListener mListener;

    public InputTextWatcher(OnTextChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mListener.onTextChanged(s, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
