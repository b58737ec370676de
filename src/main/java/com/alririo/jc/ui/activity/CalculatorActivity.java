package com.alririo.jc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alririo.jc.R;
import com.alririo.jc.ui.login.BaseLoginActivity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * Calculator for an amount: digits, point, + - x /, equals and clear. It starts from the amount
 * passed under EXTRA_VALUE, if any, and "OK" returns the result under EXTRA_RESULT with RESULT_OK.
 * Multiplication and division go before addition and subtraction.
 */
public class CalculatorActivity extends BaseLoginActivity {

    public static final String EXTRA_VALUE = "value"; //starting amount, a double
    public static final String EXTRA_RESULT = "calculator_result"; //result amount, a double

    private static final String STATE_TOKENS = "tokens";
    private static final String STATE_IS_RESULT = "isResult";

    private static final String PLUS = "+";
    private static final String MINUS = "\u2212";
    private static final String MULTIPLY = "\u00d7";
    private static final String DIVIDE = "\u00f7";

    /**
     * Numbers and operators as typed, alternating and starting with a number; a number may start
     * with "-".
     */
    private ArrayList<String> mTokens = new ArrayList<>();
    /**
     * The only number is a result or the starting amount, so a typed digit replaces it.
     */
    private boolean mIsResult;
    private TextView tvDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        setSupportActionBar(findViewById(R.id.calculatorToolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.calculator_title);

        tvDisplay = findViewById(R.id.calculatorDisplay);

        int[] digitIds = {R.id.calculator0, R.id.calculator1, R.id.calculator2, R.id.calculator3,
                R.id.calculator4, R.id.calculator5, R.id.calculator6, R.id.calculator7,
                R.id.calculator8, R.id.calculator9};
        for (int i = 0; i < digitIds.length; i++) {
            final String digit = String.valueOf(i);
            findViewById(digitIds[i]).setOnClickListener(v -> onDigit(digit));
        }
        findViewById(R.id.calculatorPoint).setOnClickListener(v -> onPoint());
        findViewById(R.id.calculatorPlus).setOnClickListener(v -> onOperator(PLUS));
        findViewById(R.id.calculatorMinus).setOnClickListener(v -> onOperator(MINUS));
        findViewById(R.id.calculatorMultiply).setOnClickListener(v -> onOperator(MULTIPLY));
        findViewById(R.id.calculatorDivide).setOnClickListener(v -> onOperator(DIVIDE));
        findViewById(R.id.calculatorEquals).setOnClickListener(v -> onEquals());
        findViewById(R.id.calculatorClear).setOnClickListener(v -> {
            mTokens.clear();
            mIsResult = false;
            show();
        });
        findViewById(R.id.calculatorDone).setOnClickListener(v -> onDone());

        if (savedInstanceState != null) {
            mTokens = savedInstanceState.getStringArrayList(STATE_TOKENS);
            mIsResult = savedInstanceState.getBoolean(STATE_IS_RESULT);
        } else if (getIntent().hasExtra(EXTRA_VALUE)) {
            mTokens.add(format(BigDecimal.valueOf(getIntent().getDoubleExtra(EXTRA_VALUE, 0))));
            mIsResult = true;
        }
        show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_TOKENS, mTokens);
        outState.putBoolean(STATE_IS_RESULT, mIsResult);
    }

    private static boolean isOperator(String token) {
        return token.equals(PLUS) || token.equals(MINUS) || token.equals(MULTIPLY) || token.equals(DIVIDE);
    }

    /**
     * The last token when it is a number, otherwise null.
     */
    private String lastNumber() {
        if (mTokens.isEmpty()) return null;
        String last = mTokens.get(mTokens.size() - 1);
        return isOperator(last) ? null : last;
    }

    private void setLast(String token) {
        mTokens.set(mTokens.size() - 1, token);
    }

    private void onDigit(String digit) {
        if (mIsResult) {
            mTokens.clear();
            mIsResult = false;
        }
        String number = lastNumber();
        if (number == null) {
            mTokens.add(digit);
        } else if (number.equals("0") || number.equals("-0")) {
            // No leading zeros: "0" then "7" gives "7".
            setLast(number.substring(0, number.length() - 1) + digit);
        } else {
            setLast(number + digit);
        }
        show();
    }

    private void onPoint() {
        if (mIsResult) {
            mTokens.clear();
            mIsResult = false;
        }
        String number = lastNumber();
        if (number == null) {
            mTokens.add("0.");
        } else if (number.equals("-")) {
            setLast("-0.");
        } else if (!number.contains(".")) {
            setLast(number + ".");
        }
        show();
    }

    /**
     * Minus at the start begins a negative number; another operator right after an operator
     * replaces it.
     */
    private void onOperator(String operator) {
        mIsResult = false;
        if (mTokens.isEmpty()) {
            if (operator.equals(MINUS)) mTokens.add("-");
        } else if (isOperator(mTokens.get(mTokens.size() - 1))) {
            setLast(operator);
        } else if (!mTokens.get(mTokens.size() - 1).equals("-")) {
            mTokens.add(operator);
        }
        show();
    }

    private void onEquals() {
        BigDecimal result;
        try {
            result = evaluate();
        } catch (ArithmeticException e) {
            showDivisionError();
            return;
        }
        if (result == null) return;
        mTokens.clear();
        mTokens.add(format(result));
        mIsResult = true;
        show();
    }

    /**
     * Returns the result of what is typed; with nothing to compute the screen closes without a
     * result.
     */
    private void onDone() {
        BigDecimal result;
        try {
            result = evaluate();
        } catch (ArithmeticException e) {
            showDivisionError();
            return;
        }
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT, result.doubleValue());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void showDivisionError() {
        mTokens.clear();
        mIsResult = false;
        tvDisplay.setText(R.string.calculator_error_division);
    }

    /**
     * Computes the typed expression, ignoring a trailing operator; null when no number is typed.
     * Throws ArithmeticException on division by zero.
     */
    private BigDecimal evaluate() {
        List<String> tokens = new ArrayList<>(mTokens);
        if (!tokens.isEmpty() && isOperator(tokens.get(tokens.size() - 1))) {
            tokens.remove(tokens.size() - 1);
        }
        if (tokens.isEmpty() || tokens.get(0).equals("-")) return null;

        // Products and quotients are folded into the terms first, then the terms are added up.
        List<BigDecimal> terms = new ArrayList<>();
        List<String> signs = new ArrayList<>();
        BigDecimal current = new BigDecimal(tokens.get(0));
        for (int i = 1; i + 1 < tokens.size(); i += 2) {
            String operator = tokens.get(i);
            BigDecimal next = new BigDecimal(tokens.get(i + 1));
            if (operator.equals(MULTIPLY)) {
                current = current.multiply(next);
            } else if (operator.equals(DIVIDE)) {
                current = current.divide(next, MathContext.DECIMAL64);
            } else {
                terms.add(current);
                signs.add(operator);
                current = next;
            }
        }
        terms.add(current);

        BigDecimal result = terms.get(0);
        for (int i = 0; i < signs.size(); i++) {
            result = signs.get(i).equals(PLUS) ? result.add(terms.get(i + 1)) : result.subtract(terms.get(i + 1));
        }
        return result;
    }

    /**
     * Plain digits without trailing zeros, e.g. 42.0 as "42".
     */
    private static String format(BigDecimal value) {
        if (value.signum() == 0) return "0";
        return value.stripTrailingZeros().toPlainString();
    }

    private void show() {
        tvDisplay.setText(mTokens.isEmpty() ? "0" : TextUtils.join(" ", mTokens));
    }
}
