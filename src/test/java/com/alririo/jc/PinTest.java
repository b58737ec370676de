/*
 * Drives the PIN settings screen through the lock screen it opens for a result. Each PIN prompt is
 * taken from the screen's queue of started-for-result intents, run as a real LoginActivity, typed
 * on its keypad and handed back with the lock screen's result. Whether a PIN is set is read
 * straight from the login preferences, so the checks see what the screen stored rather than what
 * it shows.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.clickRow;
import static com.alririo.jc.Screens.enterPin;
import static com.alririo.jc.Screens.returnResult;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.ui.activity.SettingsSecureActivity;
import com.alririo.jc.ui.login.LoginActivity;
import com.alririo.jc.util.preferences.LoginPreference;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Password protection: creating a PIN entered twice, and resetting it with the current PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    private static SettingsSecureActivity openSecure() {
        // The empty loop that follows pops one queued request per pass until none is left, so
        // answer later reads the request the click makes.
        SettingsSecureActivity secure = start(SettingsSecureActivity.class, null);
        // Drops the lock screen the screen itself may ask for on resume.
        while (shadowOf(secure).getNextStartedActivityForResult() != null) ;
        return secure;
    }

    /** Clicks an entry, types the PIN on the lock screen it opens and hands the PIN back. */
    private static void answer(SettingsSecureActivity secure, String message, String pin) {
        ShadowActivity.IntentForResult request = shadowOf(secure).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        // The message extra tells which step is asking: the first entry or the repeat.
        assertEquals(message, request.intent.getStringExtra("message"));
        Activity lock = start(LoginActivity.class, request.intent);
        enterPin(lock, pin);
        // The lock screen's result code and data go back to the settings screen, which then stores
        // or compares the PIN.
        returnResult(secure, request.intent, lock);
    }

    private static boolean isSet() {
        // False when nothing has been stored, as in a fresh test.
        return Prefs.getBoolean(app(), Prefs.Login.NAME, Prefs.Login.IS_USING_PASSWORD, false);
    }

    @Test
    public void pinEnteredTwiceIsSet() {
        SettingsSecureActivity secure = openSecure();
        RecyclerView list = secure.findViewById(R.id.settingsList);
        // With no PIN, the create entry in row 0 is shown and the reset entry in row 1 is hidden.
        assertEquals(View.VISIBLE, row(list, 0).getVisibility());
        assertEquals(View.GONE, row(list, 1).getVisibility());

        clickRow(secure, R.id.settingsList, 0, R.id.settingMain);
        answer(secure, "Enter the PIN", "1234");
        // After the first entry nothing is marked as set yet.
        assertFalse(isSet());
        answer(secure, "Enter the PIN again", "1234");

        assertEquals(secure.getString(R.string.password_set), ShadowToast.getTextOfLatestToast());
        assertTrue(isSet());
        // The stored PIN must check as correct against the one typed twice.
        assertTrue(LoginPreference.passwordIsCorrect(app(), "1234"));
    }

    @Test
    public void differentSecondPinSetsNothing() {
        SettingsSecureActivity secure = openSecure();
        clickRow(secure, R.id.settingsList, 0, R.id.settingMain);
        answer(secure, "Enter the PIN", "1234");
        answer(secure, "Enter the PIN again", "4321");

        assertEquals(secure.getString(R.string.password_no_match), ShadowToast.getTextOfLatestToast());
        assertFalse(isSet());
        // A mismatch leaves no password stored at all, not just the flag off.
        assertNull(Prefs.getString(app(), Prefs.Login.NAME, Prefs.Login.PASSWORD, null));
    }

    @Test
    public void resetNeedsTheRightPin() {
        LoginPreference.setPassword(app(), "1234");
        LoginPreference.setLastTime(app());
        SettingsSecureActivity secure = openSecure();
        RecyclerView list = secure.findViewById(R.id.settingsList);
        // With a PIN stored, the visibility flips: create is hidden and reset is shown.
        assertEquals(View.GONE, row(list, 0).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).getVisibility());

        clickRow(secure, R.id.settingsList, 1, R.id.settingMain);
        // A wrong PIN shows the toast and leaves protection on; the row is then clicked again for
        // a second try.
        answer(secure, "Enter the PIN", "4321");
        assertEquals(secure.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(isSet());

        clickRow(secure, R.id.settingsList, 1, R.id.settingMain);
        answer(secure, "Enter the PIN", "1234");
        // The right PIN turns protection off.
        assertFalse(isSet());
    }

    @Test
    public void leavingTheLockScreenClosesTheScreen() {
        SettingsSecureActivity secure = openSecure();
        clickRow(secure, R.id.settingsList, 0, R.id.settingMain);
        Intent request = shadowOf(secure).getNextStartedActivityForResult().intent;
        // Hands back RESULT_CANCELED with no data, as the lock screen would if left without a PIN.
        shadowOf(secure).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(secure.isFinishing());
        assertFalse(isSet());
    }
}
