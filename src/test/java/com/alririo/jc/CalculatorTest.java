/*
 * Drives the calculator screen under Robolectric by clicking its buttons by id, then reads back
 * the display text and the result the screen finishes with. Each test opens a fresh activity
 * through open, with or without a starting amount, and types a key string through keys. It then
 * checks display, or calls done, which presses Done and reads the returned double. Together the
 * tests fix operator precedence, how a starting amount is replaced or continued, negative and
 * decimal input, clearing, and the cancelled result after a division by zero.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.click;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alririo.jc.ui.activity.CalculatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the calculator screen: what the keys build, the order of the operations and the
 * result it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    /**
     * Indexed by digit value, so DIGITS[7] is the id of the 7 key; keys relies on this order.
     */
    private static final int[] DIGITS = {R.id.calculator0, R.id.calculator1, R.id.calculator2,
            R.id.calculator3, R.id.calculator4, R.id.calculator5, R.id.calculator6,
            R.id.calculator7, R.id.calculator8, R.id.calculator9};

    /**
     * A null value leaves EXTRA_VALUE out of the intent, so the screen starts with no amount.
     */
    private static CalculatorActivity open(Double value) {
        Intent intent = new Intent(app(), CalculatorActivity.class);
        if (value != null) intent.putExtra(CalculatorActivity.EXTRA_VALUE, value);
        return start(CalculatorActivity.class, intent);
    }

    /** Presses the keys: digits, '.', + - * /, '=' and 'C'. */
    private static void keys(Activity calculator, String keys) {
        // Each character is one click, in order, so "-.5" presses minus, point and five.
        for (char key : keys.toCharArray()) {
            int id;
            switch (key) {
                case '.': id = R.id.calculatorPoint; break;
                case '+': id = R.id.calculatorPlus; break;
                case '-': id = R.id.calculatorMinus; break;
                case '*': id = R.id.calculatorMultiply; break;
                case '/': id = R.id.calculatorDivide; break;
                case '=': id = R.id.calculatorEquals; break;
                case 'C': id = R.id.calculatorClear; break;
                // Any other character is taken as a digit: '7' - '0' is 7. A character outside '0'
                // to '9' indexes outside the array and throws.
                default: id = DIGITS[key - '0'];
            }
            click(calculator, id);
        }
    }

    private static String display(Activity calculator) {
        return text(calculator.findViewById(android.R.id.content), R.id.calculatorDisplay);
    }

    private static double done(Activity calculator) {
        // Done must both finish the screen and set RESULT_OK. The -1 default is returned only when
        // the result intent lacks EXTRA_RESULT.
        click(calculator, R.id.calculatorDone);
        assertTrue(calculator.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calculator).getResultCode());
        return shadowOf(calculator).getResultIntent().getDoubleExtra(CalculatorActivity.EXTRA_RESULT, -1);
    }

    @Test
    public void productsGoBeforeSums() {
        CalculatorActivity calculator = open(null);
        // Products and quotients come first: 3*4 = 12 and 10/4 = 2.5, then 2 + 12 - 2.5 = 11.5.
        keys(calculator, "2+3*4-10/4=");
        assertEquals("11.5", display(calculator));
        assertEquals(11.5, done(calculator), 0);
    }

    @Test
    public void theStartingAmountIsReplacedByADigitAndContinuedByAnOperator() {
        // The passed amount is shown at once. A digit then starts a new number instead of
        // extending it, so 7 leaves "7".
        CalculatorActivity calculator = open(12.5);
        assertEquals("12.5", display(calculator));
        keys(calculator, "7");
        assertEquals("7", display(calculator));

        calculator = open(12.5);
        // An operator continues from the starting amount, so this is 12.5 * 2 = 25.
        keys(calculator, "*2");
        // A trailing operator is ignored and the typed sum is returned without '='.
        keys(calculator, "+");
        assertEquals(25, done(calculator), 0);
    }

    @Test
    public void negativeAndDecimalNumbersAreTyped() {
        CalculatorActivity calculator = open(null);
        // The leading minus makes the first number negative and the second point adds nothing, so
        // "-.5..5" reads -0.55; the display spaces the operator out.
        keys(calculator, "-.5..5+1");
        assertEquals("-0.55 + 1", display(calculator));
        keys(calculator, "=");
        // -0.55 + 1 = 0.45.
        assertEquals("0.45", display(calculator));
        keys(calculator, "C");
        assertEquals("0", display(calculator));
    }

    @Test
    public void divisionByZeroShowsAnErrorAndReturnsNothing() {
        CalculatorActivity calculator = open(null);
        keys(calculator, "5/0=");
        assertEquals(app().getString(R.string.calculator_error_division), display(calculator));
        // Done is clicked directly rather than through done, because after an error the screen
        // sets RESULT_CANCELED with no result intent.
        click(calculator, R.id.calculatorDone);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(calculator).getResultCode());
        assertNull(shadowOf(calculator).getResultIntent());
    }
}
