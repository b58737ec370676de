/*
 * Robolectric tests that open SettingsActivity and click rows of its settings list by position.
 * Each test then checks either which screen the next started Intent names, or what a chosen option
 * stores and how MainActivity looks afterwards. Wallets are inserted straight through the
 * AppDatabase DAO before any screen opens. Every check on the main screen starts a fresh
 * MainActivity, so it reads the settings stored at that moment.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.choose;
import static com.alririo.jc.Screens.clickRow;
import static com.alririo.jc.Screens.nextStarted;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static com.alririo.jc.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.AppDatabase;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.AboutActivity;
import com.alririo.jc.ui.activity.BackupActivity;
import com.alririo.jc.ui.activity.CurrencyRatesActivity;
import com.alririo.jc.ui.activity.MainActivity;
import com.alririo.jc.ui.activity.ReportActivity;
import com.alririo.jc.ui.activity.SettingsActivity;
import com.alririo.jc.ui.activity.SettingsSecureActivity;
import com.alririo.jc.ui.fragment.SummaryFragment;
import com.alririo.jc.ui.intro.QrIntroActivity;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The settings list: each entry opens its screen, and the theme, wallet order and sum card
 * choices are stored and reach the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Screens.forgetEarlierTests();
    }

    /** The theme test changes the night mode, which the next test's App sets back. */
    @After
    public void tearDown() {
        Screens.closeDatabase();
        Screens.forgetScreensForNightMode();
    }

    /**
     * Clicks the settingMain view of the row at this position and returns the activity class named
     * by the next started Intent; an Intent without a component or with an unloadable class name
     * makes this throw, failing the test.
     */
    private static Class<?> opened(SettingsActivity settings, int position) throws Exception {
        clickRow(settings, R.id.settingsList, position, R.id.settingMain);
        Intent intent = nextStarted();
        return Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class, null);
        RecyclerView list = settings.findViewById(R.id.settingsList);
        // Eleven rows in all; row 2 is the theme row, whose description shows the current choice,
        // "Light" before any change.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Currency rates", text(row(list, 0), R.id.settingTitle));
        assertEquals("Light", text(row(list, 2), R.id.settingDescription));
        // The QR entry is shown only in Russia.
        assertEquals(View.GONE, row(list, 6).getVisibility());
        // Row 6 is gone from view, yet clicking it below still starts QrIntroActivity.
        assertEquals(View.VISIBLE, row(list, 7).getVisibility());

        // Each opened call consumes the next started Intent, so the classes are checked in the
        // same order as the clicks.
        assertEquals(CurrencyRatesActivity.class, opened(settings, 0));
        assertEquals(BackupActivity.class, opened(settings, 1));
        assertEquals(SettingsSecureActivity.class, opened(settings, 3));
        assertEquals(QrIntroActivity.class, opened(settings, 6));
        assertEquals(ReportActivity.class, opened(settings, 7));
        assertEquals(AboutActivity.class, opened(settings, 10));
    }

    @Test
    public void themeOnIsStoredAppliedAndRestartsTheApp() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        clickRow(settings, R.id.settingsList, 2, R.id.settingMain);
        // Picked without running the main looper after it: the new night mode also recreates the
        // screen, which is being closed.
        ListView themes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the dialog's second item (position and id 1) without a row view.
        themes.performItemClick(null, 1, 1);

        // Item 1 is stored as index 1 under NightMode.SELECTED (default 0) and applied as
        // MODE_NIGHT_YES.
        assertEquals(1, Prefs.getInt(app(), Prefs.NightMode.NAME, Prefs.NightMode.SELECTED, 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // FLAG_ACTIVITY_CLEAR_TASK drops the old task, and the settings screen is finishing as
        // well.
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
    }

    /**
     * Position sets the manual order, and lastEntry is the last transaction time in epoch
     * milliseconds, so the two test wallets rank differently on each key: Cash first by position
     * (0 vs 1) but older by time (1000 vs 2000).
     */
    private static void storeWallet(String name, long position, long lastEntry) {
        Wallet wallet = new Wallet();
        wallet.name = name;
        wallet.currency = "USD";
        wallet.position = position;
        wallet.lastTransactionTime = new Date(lastEntry);
        AppDatabase.getInstance(app()).daoWallets().insert(wallet);
    }

    /** The main screen's sum card: the view of its SummaryFragment. */
    private static View sumCard() {
        MainActivity main = start(MainActivity.class, null);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SummaryFragment) return fragment.requireView();
        }
        throw new AssertionError("no sum card");
    }

    /** Opens the main screen and waits until its list shows these wallet names in this order. */
    private static void assertMainList(String... expected) throws InterruptedException {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.mainAccounts);
        List<String> names = new ArrayList<>();
        // waitFor polls the lambda; names is cleared on every poll so rows from earlier polls
        // don't pile up, and it passes once the rows equal the expected names in order and count.
        waitFor(main, () -> {
            names.clear();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                names.add(text(row(list, i), R.id.accountName));
            }
            return names.equals(Arrays.asList(expected));
        });
    }

    @Test
    public void sortByLastEntryOrdersTheMainList() throws InterruptedException {
        storeWallet("Cash", 0, 1000);
        storeWallet("Card", 1, 2000);
        assertMainList("Cash", "Card");

        SettingsActivity settings = start(SettingsActivity.class, null);
        // Row 4 sets the wallet order; option 1 is "By last entry", as the row's description then
        // shows.
        clickRow(settings, R.id.settingsList, 4, R.id.settingMain);
        choose(settings, 1);
        assertEquals("By last entry",
                text(row(settings.findViewById(R.id.settingsList), 4), R.id.settingDescription));
        // Card's last entry (2000) is newer than Cash's (1000), so the newest comes first.
        assertMainList("Card", "Cash");
    }

    @Test
    public void hideRemovesTheSumCard() throws InterruptedException {
        // The card is shown from two wallets on.
        storeWallet("Cash", 0, 1000);
        storeWallet("Card", 1, 2000);
        assertEquals(View.VISIBLE, sumCard().getVisibility());

        SettingsActivity settings = start(SettingsActivity.class, null);
        // Row 5 sets the sum card; option 1 stores 1 under DISPLAY_SUM_ON_MAIN_ACTIVITY (default
        // 0), and a freshly started main screen hides the card.
        clickRow(settings, R.id.settingsList, 5, R.id.settingMain);
        choose(settings, 1);

        assertEquals(1, Prefs.getInt(app(), Prefs.Infrastructure.NAME,
                Prefs.Infrastructure.DISPLAY_SUM_ON_MAIN_ACTIVITY, 0));
        assertEquals(View.GONE, sumCard().getVisibility());
    }
}
