/*
 * Robolectric tests of wallet management: from the main screen's drawer to the wallets screen,
 * into the edit screen and the currency list, and of the order in which the view models list the
 * wallets. setUp uses Screens.setUp and a USD to EUR rate of 0.5, but makes no wallets; each test
 * creates its own with wallet or through the add helper. The helpers openWallets, edit and add
 * chain screens by taking each started intent with nextStarted right after the click that made it,
 * and add uses returnResult to carry the chosen currency back to the edit screen. Results are
 * checked on the screens and in the database.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.back;
import static com.alririo.jc.Screens.click;
import static com.alririo.jc.Screens.column;
import static com.alririo.jc.Screens.db;
import static com.alririo.jc.Screens.dialogButton;
import static com.alririo.jc.Screens.entry;
import static com.alririo.jc.Screens.menu;
import static com.alririo.jc.Screens.money;
import static com.alririo.jc.Screens.nextStarted;
import static com.alririo.jc.Screens.open;
import static com.alririo.jc.Screens.returnResult;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.settle;
import static com.alririo.jc.Screens.shows;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static com.alririo.jc.Screens.type;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.CurrenciesActivity;
import com.alririo.jc.ui.activity.MainActivity;
import com.alririo.jc.ui.activity.WalletEditActivity;
import com.alririo.jc.ui.activity.WalletsSettingsActivity;
import com.alririo.jc.ui.adapter.CurrencyAdapter;
import com.alririo.jc.util.preferences.Prefs;
import com.alririo.jc.viewModels.MainViewModel;
import com.alririo.jc.viewModels.QrCodeViewModel;
import com.alririo.jc.viewModels.StatisticViewModel;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Wallets managed from the main screen's drawer: add (with a currency from the list), edit, hide,
 * delete, reorder, and their totals in the main currency.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletsTest {

    @Before
    public void setUp() {
        Screens.setUp();
        // One US dollar buys 0.5 euro.
        Prefs.putDouble(app(), Prefs.CurrencyRates.NAME, "USDEUR", 0.5);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** Opens the wallets screen through the main screen's drawer. */
    private static ActivityController<WalletsSettingsActivity> openWallets(MainActivity main) {
        // The drawer item is selected by calling the handler directly, without opening the drawer.
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_wallets));
        // Returned as a controller, so the tests can later bring the wallets screen back with
        // back.
        return open(WalletsSettingsActivity.class, nextStarted());
    }

    /** Opens the edit screen of the wallet in this row of the wallets screen. */
    private static WalletEditActivity edit(WalletsSettingsActivity wallets, int position) {
        RecyclerView list = wallets.findViewById(R.id.walletsList);
        // Tapping a row starts the edit screen for that wallet.
        row(list, position).performClick();
        return start(WalletEditActivity.class, nextStarted());
    }

    /**
     * Adds one wallet through the add menu and the edit screen; a null currency keeps whatever the
     * edit screen starts with, and any other code is chosen from the currency list.
     */
    private static void add(WalletsSettingsActivity wallets, String name, String balance, String currency) {
        menu(wallets, R.id.menuWalletsSettingsAdd);
        WalletEditActivity edit = start(WalletEditActivity.class, nextStarted());
        // A new wallet opens with the plain Wallet title.
        assertEquals("Wallet", edit.getSupportActionBar().getTitle().toString());
        type(edit, R.id.walletName, name);
        type(edit, R.id.walletValue, balance);
        if (currency != null) {
            click(edit, R.id.walletCurrency);
            Intent request = nextStarted();
            CurrenciesActivity currencies = start(CurrenciesActivity.class, request);
            assertEquals("Currency", currencies.getSupportActionBar().getTitle().toString());
            RecyclerView list = currencies.findViewById(R.id.currenciesList);
            CurrencyAdapter adapter = (CurrencyAdapter) list.getAdapter();
            int position = 0;
            while (!adapter.get(position).code.equals(currency)) position++;
            row(list, position).performClick();
            assertTrue(currencies.isFinishing());
            returnResult(edit, request, currencies);
            // The expected name is built as the code followed by Euro, which fits the only
            // currency passed here, EUR.
            assertEquals(currency + " Euro", text(edit.findViewById(android.R.id.content), R.id.walletCurrencyName));
        }
        menu(edit, R.id.menuWalletAccept);
        // Accepting a complete wallet closes the edit screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void afterTheSortChanges_aWalletChangeListsTheWalletsOnlyInTheNewOrder() {
        // Card is second under the starting order; after its update it is expected to be first.
        wallet("Cash", "USD", 100, 0);
        Wallet card = wallet("Card", "USD", 100, 1);
        MainViewModel main = new MainViewModel(app());
        StatisticViewModel statistic = new StatisticViewModel(app());
        QrCodeViewModel qr = new QrCodeViewModel(app());
        // Each pass stores a sort value and makes all three view models request their wallets
        // again, which leaves sort at 1 and an older request behind each newer one.
        for (int sort = 0; sort < 2; sort++) {
            Prefs.putInt(app(), Prefs.Infrastructure.NAME, Prefs.Infrastructure.SORT_WALLETS_ON_MAIN_ACTIVITY, sort);
            main.requestWallets();
            statistic.requestWallets();
            qr.requestWallets();
        }
        List<List<Wallet>> lists = new ArrayList<>();
        for (LiveData<List<Wallet>> wallets : Arrays.asList(main.getWallets(), statistic.getWallets(), qr.getWallets())) {
            // Each emission from any of the three view models is added to lists.
            wallets.observeForever(lists::add);
        }
        // Drops the lists delivered when the observers first subscribed, so only emissions caused
        // by the update below are counted.
        lists.clear();

        card.lastTransactionTime = new Date();
        // Changing a stored wallet makes each view model emit again.
        db().daoWallets().update(card);

        // Exactly one list per view model: a request left over from the earlier sort value would
        // add more.
        assertEquals(3, lists.size());
        for (List<Wallet> list : lists) {
            assertEquals("Card", list.get(0).name);
        }
    }

    @Test
    public void twoWalletsAddedFromTheMainScreenShowWithBalancesAndTotal() {
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        ActivityController<WalletsSettingsActivity> wallets = openWallets(main.get());
        assertEquals("Wallets", wallets.get().getSupportActionBar().getTitle().toString());
        // With no wallets yet, the empty message is shown.
        assertTrue(shows(wallets.get().getWindow().getDecorView(), app().getString(R.string.wallets_empty)));

        add(wallets.get(), "Cash", "150", null);
        // Going back to the wallets screen brings its list and header up to date.
        back(wallets);
        View header = wallets.get().findViewById(R.id.walletsHeader);
        // The total header is hidden while only one wallet exists.
        assertEquals(View.GONE, header.getVisibility());
        add(wallets.get(), "Card", "100", "EUR");
        back(wallets);

        // 150 USD plus 100 EUR at 0.5 EUR to the dollar.
        assertEquals(View.VISIBLE, header.getVisibility());
        // 100 EUR at 0.5 EUR to the dollar is 200 USD, so 150 plus 200 gives 350.
        assertEquals(money("USD", 350), text(header, R.id.walletsSum));
        RecyclerView settingsList = wallets.get().findViewById(R.id.walletsList);
        assertEquals(Arrays.asList("Cash", "Card"), column(settingsList, R.id.walletSettingsName));
        assertEquals(Arrays.asList("USD", "EUR"), column(settingsList, R.id.walletSettingsCurrency));

        back(main);
        RecyclerView list = main.get().findViewById(R.id.mainAccounts);
        assertEquals(Arrays.asList("Cash", "Card"), column(list, R.id.accountName));
        assertEquals(Arrays.asList(money("USD", 150), money("USD", 100)), column(list, R.id.accountValue));
        // The USD wallet shows no converted value; the EUR wallet shows its value in USD.
        assertEquals(Arrays.asList("", money("USD", 200)), column(list, R.id.accountConvertedValue));
        assertEquals(money("USD", 350), text(main.get().getWindow().getDecorView(), R.id.summaryTotal));
    }

    @Test
    public void emptyFieldsAreRefusedAndANewWalletCannotBeDeleted() {
        WalletsSettingsActivity wallets = start(WalletsSettingsActivity.class,
                new Intent(app(), WalletsSettingsActivity.class));
        menu(wallets, R.id.menuWalletsSettingsAdd);
        WalletEditActivity edit = start(WalletEditActivity.class, nextStarted());
        Toolbar toolbar = edit.findViewById(R.id.walletToolbar);
        // A wallet that is not yet stored offers no delete item.
        assertFalse(toolbar.getMenu().findItem(R.id.menuWalletDelete).isVisible());

        type(edit, R.id.walletName, "Cash");
        // A lone minus sign as the balance is refused just like an empty field.
        type(edit, R.id.walletValue, "-");
        menu(edit, R.id.menuWalletAccept);
        assertTrue(shows(edit.getWindow().getDecorView(), app().getString(R.string.message_fill_fields)));
        assertFalse(edit.isFinishing());
        // Nothing is stored when the accept is refused.
        assertEquals(0, db().daoWallets().count());
    }

    @Test
    public void walletsReorderedByDragKeepTheirOrder() throws Exception {
        wallet("A", "USD", 1, 0);
        wallet("B", "USD", 2, 1);
        wallet("C", "USD", 3, 2);
        WalletsSettingsActivity wallets = start(WalletsSettingsActivity.class,
                new Intent(app(), WalletsSettingsActivity.class));
        RecyclerView list = wallets.findViewById(R.id.walletsList);
        // The drag callback is private, so it is read by reflection to drive moves without touch
        // events.
        Field field = WalletsSettingsActivity.class.getDeclaredField("mTouchCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(wallets);

        // A is dragged down past B and then past C.
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        // Lets each move settle, so the positions used by the next move already reflect it; after
        // the first move, A is at position 1.
        settle(wallets);
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        settle(wallets);
        // The order is checked on a new wallets screen and on the main screen, so it must have
        // been stored, not only held by the adapter.
        wallets.finish();

        WalletsSettingsActivity reopened = start(WalletsSettingsActivity.class,
                new Intent(app(), WalletsSettingsActivity.class));
        assertEquals(Arrays.asList("B", "C", "A"),
                column(reopened.findViewById(R.id.walletsList), R.id.walletSettingsName));
        MainActivity main = start(MainActivity.class, null);
        assertEquals(Arrays.asList("B", "C", "A"),
                column(main.findViewById(R.id.mainAccounts), R.id.accountName));
    }

    @Test
    public void aHiddenWalletLeavesTheMainListAndKeepsItsPlace() {
        wallet("A", "USD", 1, 0);
        wallet("B", "USD", 2, 1);
        wallet("C", "USD", 3, 2);
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        ActivityController<WalletsSettingsActivity> wallets = openWallets(main.get());

        // Row 1 of the wallets list is B.
        WalletEditActivity edit = edit(wallets.get(), 1);
        assertEquals("B", text(edit.findViewById(android.R.id.content), R.id.walletName));
        // Tapping the visibility control hides B.
        click(edit, R.id.walletVisible);
        menu(edit, R.id.menuWalletAccept);
        assertTrue(edit.isFinishing());

        back(wallets);
        RecyclerView settingsList = wallets.get().findViewById(R.id.walletsList);
        // A hidden wallet stays in the wallets list at its old place.
        assertEquals(Arrays.asList("A", "B", "C"), column(settingsList, R.id.walletSettingsName));
        // Only the hidden wallet's row shows the hidden marker.
        assertEquals(View.VISIBLE, row(settingsList, 1).findViewById(R.id.walletSettingsVisible).getVisibility());
        assertEquals(View.GONE, row(settingsList, 0).findViewById(R.id.walletSettingsVisible).getVisibility());
        back(main);
        // The main list leaves out the hidden wallet and keeps the others in order.
        assertEquals(Arrays.asList("A", "C"), column(main.get().findViewById(R.id.mainAccounts), R.id.accountName));
    }

    @Test
    public void deletingAWalletRemovesItAndItsEntries() {
        Wallet cash = wallet("Cash", "USD", 100, 0);
        wallet("Card", "USD", 50, 1);
        Category food = db().daoCategories().get(Category.CategoryType.EXPENSE, "Food");
        // A single 10 expense gives Cash an entry, which locks its currency.
        entry(Transaction.TransactionType.EXPENSE, cash, food, 10, new Date());

        WalletsSettingsActivity wallets = start(WalletsSettingsActivity.class,
                new Intent(app(), WalletsSettingsActivity.class));
        WalletEditActivity edit = edit(wallets, 0);
        // A wallet with entries keeps its currency.
        click(edit, R.id.walletCurrency);
        // No currency list is started; the edit screen shows the change-currency error instead.
        assertNull(nextStarted());
        assertTrue(shows(edit.getWindow().getDecorView(), app().getString(R.string.change_currency_error)));

        menu(edit, R.id.menuWalletDelete);
        // Deleting needs the confirm dialog's positive button.
        dialogButton(edit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        assertNull(db().daoWallets().get(cash.id));
        // The wallet's entries are removed along with it.
        assertEquals(0, db().daoTransaction().countByWallet(cash.id));
        // Card is untouched, so one wallet remains.
        assertEquals(1, db().daoWallets().count());
    }
}
