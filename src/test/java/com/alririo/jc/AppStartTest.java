package com.alririo.jc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.model.Wallet;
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

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** A late background write of an earlier test may have reopened it for that test's app. */
    @Before
    @After
    public void closeDatabase() {
        AppDatabase.dispose();
    }

    /** Runs the main looper until the condition holds; Room's LiveData queries off the main thread. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void mainListShowsStoredWalletWithBalance() {
        Wallet wallet = new Wallet();
        wallet.name = "Cash";
        wallet.currency = "USD";
        wallet.balance = -1234.5;
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).daoWallets().insert(wallet);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mainAccounts);
        waitFor(() -> list.getChildCount() == 1);

        View row = list.getChildAt(0);
        assertEquals("Cash", ((TextView) row.findViewById(R.id.accountName)).getText().toString());
        TextView value = row.findViewById(R.id.accountValue);
        assertEquals("-1,234.50", value.getText().toString());
        assertEquals(activity.getColor(R.color.textAccountValueRed), value.getCurrentTextColor());
    }

    @Test
    public void pinLockGuardsEveryScreen() {
        LoginPreference.setPassword(RuntimeEnvironment.getApplication(), "1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity shadowMain = shadowOf(main.get());
        Intent login = shadowMain.getNextStartedActivityForResult().intent;
        shadowMain.clearNextStartedActivities();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Activity lock = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        enterPin(lock, "4321");
        assertFalse(lock.isFinishing());
        enterPin(lock, "1234");
        assertTrue(lock.isFinishing());

        shadowMain.receiveResult(login, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertFalse(main.get().isFinishing());
        main.pause().resume();
        assertNull(shadowMain.getNextStartedActivity());

        // Leaving the lock screen without a PIN closes the screen behind it.
        shadowMain.receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(main.get().isFinishing());
    }

    private static void enterPin(Activity lock, String pin) {
        for (char digit : pin.toCharArray()) {
            findKey(lock.findViewById(R.id.pin_lock_view), String.valueOf(digit)).performClick();
        }
    }

    private static View findKey(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View key = findKey(((ViewGroup) view).getChildAt(i), text);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }
}
