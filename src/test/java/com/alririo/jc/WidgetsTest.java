package com.alririo.jc;

import static com.alririo.jc.Screens.db;
import static com.alririo.jc.Screens.menu;
import static com.alririo.jc.Screens.money;
import static com.alririo.jc.Screens.open;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.type;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.TransactionActivity;
import com.alririo.jc.ui.widget.AccountWidget;
import com.alririo.jc.ui.widget.AccountWidgetConfigActivity;
import com.alririo.jc.ui.widget.MinusWidget;
import com.alririo.jc.ui.widget.MinusWidgetConfigActivity;
import com.alririo.jc.ui.widget.PlusWidget;
import com.alririo.jc.ui.widget.PlusWidgetConfigActivity;
import com.alririo.jc.ui.widget.WidgetConfigActivityBase;
import com.alririo.jc.util.WidgetUtil;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The three home-screen widgets placed on Robolectric's widget host and configured through their
 * configuration screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Application app;
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        // AsyncTasks run in place, so idling the main looper is enough to see the drawn views.
        Screens.setUp();
        app = Screens.app();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** Places a widget and confirms its configuration screen with the wallet at walletIndex. */
    private int placeAndConfigure(Class<? extends AppWidgetProvider> provider, int layout,
                                  Class<? extends WidgetConfigActivityBase> config, int walletIndex) {
        int widgetId = host.createWidget(provider, layout);
        ActivityController<? extends WidgetConfigActivityBase> controller = configure(config, widgetId);
        Activity activity = controller.get();
        // The first wallet is the one offered; a later one is picked on the spinner.
        if (walletIndex > 0)
            ((Spinner) activity.findViewById(R.id.accountsSpinner)).setSelection(walletIndex);
        activity.findViewById(R.id.widgetConfigDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return widgetId;
    }

    private ActivityController<? extends WidgetConfigActivityBase> configure(
            Class<? extends WidgetConfigActivityBase> config, int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, config)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return open(config, intent);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) host.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /** Taps a widget button and returns the TransactionActivity intent it started. */
    private Intent tap(int widgetId, int viewId) {
        host.getViewFor(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName(app, TransactionActivity.class), started.getComponent());
        return started;
    }

    private long storedWallet(int widgetId) {
        return Prefs.getLong(app, "widgets", "walletId_" + widgetId, -1);
    }

    @Test
    public void accountWidget_showsChosenWalletOpensEntriesAndFollowsChanges() {
        wallet("Cash", "USD", 10);
        Wallet card = wallet("Card", "USD", 100);

        int widgetId = placeAndConfigure(AccountWidget.class, R.layout.widget_account,
                AccountWidgetConfigActivity.class, 1);

        assertEquals(card.id, storedWallet(widgetId));
        assertEquals("Card", text(widgetId, R.id.accountName));
        assertEquals(money("USD", 100), text(widgetId, R.id.accountValue));
        assertEquals("$", text(widgetId, R.id.accountCurrencyCode));

        Intent plus = tap(widgetId, R.id.accountPlus);
        assertEquals(1, plus.getIntExtra("transactionType", -1));
        assertEquals(card.id, plus.getLongExtra("walletId", -1));
        Intent minus = tap(widgetId, R.id.accountMinus);
        assertEquals(0, minus.getIntExtra("transactionType", -1));
        assertEquals(card.id, minus.getLongExtra("walletId", -1));

        // An expense of 30 saved on the screen the minus button opened redraws the widget.
        long lastExpense = db().daoCategories().getAllFromType(0).get(0).id;
        PreferenceStore.getInstance().setLastCategoryId(app, 0, lastExpense);
        TransactionActivity entry = start(TransactionActivity.class, minus);
        type(entry, R.id.transactionValue, "30");
        menu(entry, R.id.menuTransactionAccept);
        assertTrue(entry.isFinishing());
        assertEquals(money("USD", 70), text(widgetId, R.id.accountValue));

        // A deleted wallet leaves the widget in the removed state.
        db().daoWallets().deleteTrn(db().daoWallets().get(card.id));
        WidgetUtil.updateAll(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.removed), text(widgetId, R.id.accountName));
        assertEquals("-", text(widgetId, R.id.accountValue));

        // Removing the widget from the home screen drops its mapping.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, AccountWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, storedWallet(widgetId));
    }

    @Test
    public void accountWidget_foreignWalletShowsBalanceInMainCurrency() {
        // One dollar buys 4 euros, so 100 euros show as 25 dollars.
        Prefs.putDouble(app, Prefs.CurrencyRates.NAME, "USDEUR", 4);
        wallet("Travel", "EUR", 100);

        int widgetId = placeAndConfigure(AccountWidget.class, R.layout.widget_account,
                AccountWidgetConfigActivity.class, 0);

        assertEquals(money("EUR", 100), text(widgetId, R.id.accountValue));
        assertEquals("€", text(widgetId, R.id.accountCurrencyCode));
        assertEquals(money("USD", 25), text(widgetId, R.id.accountConvertedValue));
        assertEquals("$", text(widgetId, R.id.accountConvertedCurrencyCode));
    }

    @Test
    public void plusWidget_showsWalletAndOpensIncome() {
        Wallet cash = wallet("Cash", "USD", 10);

        int widgetId = placeAndConfigure(PlusWidget.class, R.layout.widget_plus,
                PlusWidgetConfigActivity.class, 0);

        assertEquals(cash.id, storedWallet(widgetId));
        assertEquals("$ Cash", text(widgetId, R.id.accountName));
        Intent started = tap(widgetId, R.id.accountPlus);
        assertEquals(1, started.getIntExtra("transactionType", -1));
        assertEquals(cash.id, started.getLongExtra("walletId", -1));
    }

    @Test
    public void minusWidget_showsWalletAndOpensExpense() {
        Wallet cash = wallet("Cash", "RUB", 10);

        int widgetId = placeAndConfigure(MinusWidget.class, R.layout.widget_minus,
                MinusWidgetConfigActivity.class, 0);

        assertEquals(cash.id, storedWallet(widgetId));
        assertEquals("₽ Cash", text(widgetId, R.id.accountName));
        Intent started = tap(widgetId, R.id.accountMinus);
        assertEquals(0, started.getIntExtra("transactionType", -1));
        assertEquals(cash.id, started.getLongExtra("walletId", -1));
    }

    @Test
    public void configWithoutWallet_asksToSelectOneAndKeepsScreen() {
        int widgetId = host.createWidget(AccountWidget.class, R.layout.widget_account);
        Activity activity = configure(AccountWidgetConfigActivity.class, widgetId).get();

        activity.findViewById(R.id.widgetConfigDone).performClick();

        assertEquals(app.getString(R.string.need_select_account), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(-1, storedWallet(widgetId));
    }
}
