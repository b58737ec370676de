/*
 * Starts the main screen under Robolectric: with one stored wallet it must show that wallet's name
 * and a negative balance, formatted and coloured red, and with a password set it must open the PIN
 * screen for a result and act on that result.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.enterPin;
import static com.alririo.jc.Screens.text;
import static com.alririo.jc.Screens.waitFor;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.ui.activity.MainActivity;
import com.alririo.jc.ui.login.LoginActivity;
import com.alririo.jc.util.preferences.LoginPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** A late background write of an earlier test may have reopened it for that test's app. */
    @Before
    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    @Test
    public void mainListShowsStoredWalletWithBalance() {
        // A negative amount above a thousand checks the sign, the grouping and the two decimals at
        // once.
        wallet("Cash", "USD", -1234.5);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mainAccounts);
        // The rows appear after setup returns, so the test waits until exactly one is bound.
        waitFor(null, () -> list.getChildCount() == 1);

        View row = list.getChildAt(0);
        assertEquals("Cash", text(row, R.id.accountName));
        TextView value = row.findViewById(R.id.accountValue);
        assertEquals("-1,234.50", value.getText().toString());
        assertEquals(activity.getColor(R.color.textAccountValueRed), value.getCurrentTextColor());
    }

    @Test
    public void pinLockGuardsEveryScreen() {
        // A non-empty password turns protection on; no last-active time is stored, so
        // isLoginTimeOut counts from 0 and reports a timeout.
        LoginPreference.setPassword(RuntimeEnvironment.getApplication(), "1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity shadowMain = shadowOf(main.get());
        Intent login = shadowMain.getNextStartedActivityForResult().intent;
        // Cleared so that the later check for a started screen sees only what the pause and resume
        // start.
        shadowMain.clearNextStartedActivities();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Built from the intent main sent, so the PIN screen gets whatever main put in it.
        Activity lock = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        enterPin(lock, "4321");
        assertFalse(lock.isFinishing());
        enterPin(lock, "1234");
        assertTrue(lock.isFinishing());

        // Hands the PIN screen's own result back to main, as the system would after it finishes.
        shadowMain.receiveResult(login, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertFalse(main.get().isFinishing());
        main.pause().resume();
        assertNull(shadowMain.getNextStartedActivity());

        // Leaving the lock screen without a PIN closes the screen behind it.
        shadowMain.receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(main.get().isFinishing());
    }
}
