/*
 * Runs the currency rate screen, the main screen and the background update against a
 * CurrencyApiServer started for each test with 0 as its port. Its base URL reaches the app through
 * the jc.currencyApiUrl system property. Rates are read back from the CurrencyRates preferences
 * under keys that join two codes, such as EURUSD. Loading happens off the main thread, so each
 * test polls with waitFor until the awaited preference or view state appears before asserting.
 * setUp makes USD the main currency; tearDown stops the server, clears the property and closes the
 * database.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.menu;
import static com.alririo.jc.Screens.returnResult;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static com.alririo.jc.Screens.waitFor;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.alririo.jc.infrastructure.collection.Currencies;
import com.alririo.jc.infrastructure.model.Currency;
import com.alririo.jc.service.CurrencyUpdateWork;
import com.alririo.jc.ui.activity.CurrenciesActivity;
import com.alririo.jc.ui.activity.CurrencyRatesActivity;
import com.alririo.jc.ui.activity.MainActivity;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import currencyapi.CurrencyApiServer;

/**
 * Currency rates from the local stand-in feed: changing the main currency, reloading with the feed
 * down, the periodic update, and a foreign wallet's balance converted on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyRatesTest {

    private CurrencyApiServer server;

    @Before
    public void setUp() throws Exception {
        Screens.forgetEarlierTests();
        server = new CurrencyApiServer(0);
        server.start();
        // Set before any screen or worker starts, so their loads go to this server.
        System.setProperty("jc.currencyApiUrl", server.getBaseUrl());
        // Every test starts from USD, which the reload test's USDEUR key relies on.
        Prefs.putString(app(), Prefs.Infrastructure.NAME, Prefs.Infrastructure.MAIN_CURRENCY, "USD");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("jc.currencyApiUrl");
        Screens.closeDatabase();
    }

    private static double rate(String key) {
        // Gives 0 for a key not yet stored, which the waitFor conditions treat as not loaded.
        return Prefs.getDouble(app(), Prefs.CurrencyRates.NAME, key, 0);
    }

    /**
     * Rows follow the order of Currencies.getList in both the currency picker and the rate list,
     * so this index finds a currency's row. An unknown code fails with the code as its message.
     */
    private static int position(String code) {
        List<Currency> currencies = Currencies.getList(app());
        for (int i = 0; i < currencies.size(); i++) {
            if (currencies.get(i).code.equals(code)) return i;
        }
        throw new AssertionError(code);
    }

    /** Opens the main currency choice on the rates screen and picks the currency there. */
    private static void pickMainCurrency(CurrencyRatesActivity rates, String code) {
        rates.findViewById(R.id.currencyRatesMain).performClick();
        // The click starts CurrenciesActivity for a result. The test starts it with that same
        // intent, taps the row, and returnResult hands the choice back to the rates screen.
        Intent request = shadowOf(rates).getNextStartedActivityForResult().intent;
        assertEquals(CurrenciesActivity.class.getName(), request.getComponent().getClassName());
        Activity currencies = start(CurrenciesActivity.class, request);
        row(currencies.findViewById(R.id.currenciesList), position(code)).performClick();
        returnResult(rates, request, currencies);
    }

    @Test
    public void changingMainCurrencyReloadsAndShowsInvertedRates() throws InterruptedException {
        CurrencyRatesActivity rates = start(CurrencyRatesActivity.class, null);
        pickMainCurrency(rates, "EUR");
        // Waits until rates for EUR are stored and the list is visible again after the reload.
        waitFor(rates, () -> rate("EURUSD") != 0
                && rates.findViewById(R.id.currencyRatesList).getVisibility() == View.VISIBLE);

        assertEquals("EUR", Prefs.getString(app(), Prefs.Infrastructure.NAME, Prefs.Infrastructure.MAIN_CURRENCY, null));
        assertEquals("EUR Euro", text(rates.getWindow().getDecorView(), R.id.currencyRatesMainText));
        // The expected values invert the USD-based feed figures. At 0.92 EUR per USD, EURUSD is
        // 1/0.92, about 1.087, and EURGBP is 0.79/0.92, about 0.859; a currency against itself is
        // 1.
        assertEquals(1 / 0.92, rate("EURUSD"), 1e-9);
        assertEquals(0.79 / 0.92, rate("EURGBP"), 1e-9);
        assertEquals(1.0, rate("EUREUR"), 1e-9);
        assertTrue(Prefs.getLong(app(), Prefs.CurrencyRates.NAME, Prefs.CurrencyRates.TIMESTAMP, 0) > 0);
        assertTrue(Prefs.getLong(app(), Prefs.CurrencyRates.NAME, Prefs.CurrencyRates.UPDATE_TIME, 0) > 0);

        RecyclerView list = rates.findViewById(R.id.currencyRatesList);
        View usd = row(list, position("USD"));
        assertEquals("USD", text(usd, R.id.currencyRateCode));
        // The row shows 0.92 for USD, the reciprocal of the stored EURUSD, formatted as the screen
        // formats rates.
        assertEquals(Formats.currencyRateFormat().format(0.92), text(usd, R.id.currencyRateRate));
        assertEquals(View.GONE, rates.findViewById(R.id.currencyRatesProgress).getVisibility());
    }

    @Test
    public void reloadWithFeedDownShowsFailureAndKeepsRates() throws InterruptedException {
        CurrencyRatesActivity rates = start(CurrencyRatesActivity.class, null);
        menu(rates, R.id.menu_currencyRatesReload);
        // The first reload, with the server up, fills USDEUR.
        waitFor(rates, () -> rate("USDEUR") != 0);
        assertEquals(0.92, rate("USDEUR"), 1e-9);

        server.stop();
        // The toast log is cleared so the wait below reacts only to a toast from this reload.
        ShadowToast.reset();
        menu(rates, R.id.menu_currencyRatesReload);
        waitFor(rates, () -> ShadowToast.getLatestToast() != null);

        // A failed reload shows the failure toast but keeps the stored rate and the visible list.
        assertEquals(rates.getString(R.string.curreny_rates_load_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(0.92, rate("USDEUR"), 1e-9);
        assertEquals(View.VISIBLE, rates.findViewById(R.id.currencyRatesList).getVisibility());
    }

    @Test
    public void updateWorkStoresRatesAndMainScreenConverts() throws InterruptedException {
        Prefs.putString(app(), Prefs.Infrastructure.NAME, Prefs.Infrastructure.MAIN_CURRENCY, "EUR");
        // Parameters built by hand let doWork run directly. The executor Runnable::run runs any
        // task it is given on the calling thread.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1, 0,
                Runnable::run, null, null, null, null);
        ListenableWorker.Result result = new CurrencyUpdateWork(app(), parameters).doWork();
        assertEquals(ListenableWorker.Result.success(), result);
        // A null activity: this wait polls only the preferences, with no screen open.
        waitFor(null, () -> rate("EURUSD") != 0);
        assertEquals(1 / 0.92, rate("EURUSD"), 1e-9);
        // At 92 RUB per USD, EURRUB is 92/0.92 = 100.
        assertEquals(92 / 0.92, rate("EURRUB"), 1e-9);
        assertNotEquals(0, Prefs.getLong(app(), Prefs.CurrencyRates.NAME, Prefs.CurrencyRates.UPDATE_TIME, 0));

        // A 100 USD wallet at 0.92 EUR per USD should show 92 in EUR formatting on the main
        // screen.
        wallet("Dollars", "USD", 100);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.mainAccounts);
        // Waits until the account list has its adapter with the one wallet.
        waitFor(main, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(Formats.getDisplayFormatByCurrency(app(), "EUR").format(92),
                text(row(list, 0), R.id.accountConvertedValue));
    }
}
