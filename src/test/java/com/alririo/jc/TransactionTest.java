/*
 * Robolectric tests that tap the plus or minus button on a wallet row of the main screen, fill the
 * entry screen and check both the stored balances and what the main screen shows afterwards. Every
 * test starts from Screens.setUp, a USD to EUR rate of 0.5 and two fresh wallets, Cash with 150
 * USD and Card with 100 EUR, with the main screen already open. The helpers entry and pick chain
 * screens together: a click records an intent, nextStarted takes it, start builds the next screen
 * from it, and returnResult carries a chosen value back to the screen that asked. Each nextStarted
 * call therefore has to follow right after the click that started the screen it reads.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.back;
import static com.alririo.jc.Screens.balance;
import static com.alririo.jc.Screens.click;
import static com.alririo.jc.Screens.db;
import static com.alririo.jc.Screens.menu;
import static com.alririo.jc.Screens.money;
import static com.alririo.jc.Screens.nextStarted;
import static com.alririo.jc.Screens.open;
import static com.alririo.jc.Screens.returnResult;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.shows;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static com.alririo.jc.Screens.type;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.CalculatorActivity;
import com.alririo.jc.ui.activity.CategoriesActivity;
import com.alririo.jc.ui.activity.MainActivity;
import com.alririo.jc.ui.activity.TransactionActivity;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Income and expense entries added from a wallet row of the main screen, the switch to a debt and
 * the calculator.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    /**
     * Made fresh in setUp; the tests reach Cash through row 0 and Card through row 1 of the main
     * list.
     */
    private Wallet cash;
    private Wallet card;
    /**
     * Kept as a controller so back(main) can bring the main screen forward again and have it show
     * the new balances.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Runs first, because the rate and wallets below are written through app() and the
        // database it prepares.
        Screens.setUp();
        // One US dollar buys 0.5 euro.
        Prefs.putDouble(app(), Prefs.CurrencyRates.NAME, "USDEUR", 0.5);
        // The last argument places the wallet; Cash is found in row 0 and Card in row 1.
        cash = wallet("Cash", "USD", 150, 0);
        card = wallet("Card", "EUR", 100, 1);
        // Opened after both wallets exist, so its list already has both rows when the tests tap
        // them.
        main = open(MainActivity.class, null);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** Taps plus or minus on a wallet row of the main screen and opens the entry screen. */
    private TransactionActivity entry(int position, int button) {
        RecyclerView list = main.get().findViewById(R.id.mainAccounts);
        // The click only records the intent for the entry screen; start then builds that screen
        // from the intent.
        row(list, position).findViewById(button).performClick();
        return start(TransactionActivity.class, nextStarted());
    }

    /** Picks a category by name on the category screen the entry screen opens. */
    private static void pick(TransactionActivity entry, String name) {
        click(entry, R.id.transactionCategory);
        // Kept so that returnResult can answer this exact request once a category is chosen.
        Intent request = nextStarted();
        CategoriesActivity categories = start(CategoriesActivity.class, request);
        RecyclerView list = categories.findViewById(R.id.categories_recycler);
        int position = 0;
        while (!text(row(list, position), R.id.category_name).equals(name)) position++;
        // The tap on the row's bottom wrapper is what chooses the category, and the category
        // screen then finishes itself.
        row(list, position).findViewById(R.id.category_bottom_wrapper).performClick();
        assertTrue(categories.isFinishing());
        // Hands the category screen's result back to the entry screen, which then shows the chosen
        // name.
        returnResult(entry, request, categories);
        assertEquals(name, text(entry.findViewById(android.R.id.content), R.id.transactionCategoryText));
    }

    @Test
    public void anIncomeRaisesTheWalletBalance() {
        // The plus button of row 0 opens an income entry for Cash.
        TransactionActivity entry = entry(0, R.id.accountPlus);
        assertEquals(app().getString(R.string.income), entry.getTitle().toString());
        pick(entry, "Salary");
        type(entry, R.id.transactionValue, "100");
        menu(entry, R.id.menuTransactionAccept);

        assertTrue(entry.isFinishing());
        // 150 USD plus the 100 typed gives 250.
        assertEquals(250, balance(cash), 0);
        // After returning to the main screen, the Cash row shows the new balance in USD.
        back(main);
        assertEquals(money("USD", 250), text(row(main.get().findViewById(R.id.mainAccounts), 0), R.id.accountValue));
    }

    @Test
    public void anExpenseLowersTheWalletBalance() {
        // The minus button opens an expense entry instead.
        TransactionActivity entry = entry(0, R.id.accountMinus);
        assertEquals(app().getString(R.string.expense), entry.getTitle().toString());
        pick(entry, "Food");
        type(entry, R.id.transactionValue, "40");
        menu(entry, R.id.menuTransactionAccept);

        assertTrue(entry.isFinishing());
        // 150 USD minus 40 gives 110.
        assertEquals(110, balance(cash), 0);
    }

    @Test
    public void anEmptyAmountALonePointOrNoCategoryIsRefused() {
        // No category is picked yet, so an amount alone is refused with the fill-fields message.
        TransactionActivity entry = entry(0, R.id.accountPlus);
        type(entry, R.id.transactionValue, "100");
        menu(entry, R.id.menuTransactionAccept);
        assertTrue(shows(entry.getWindow().getDecorView(), app().getString(R.string.message_fill_fields)));

        // With a category set, an empty amount and a lone point are each refused in turn, and the
        // screen stays open.
        pick(entry, "Salary");
        type(entry, R.id.transactionValue, "");
        menu(entry, R.id.menuTransactionAccept);
        assertFalse(entry.isFinishing());
        type(entry, R.id.transactionValue, ".");
        menu(entry, R.id.menuTransactionAccept);
        assertFalse(entry.isFinishing());
        // None of the three attempts stored an entry or moved the Cash balance.
        assertEquals(0, db().daoTransaction().countByWallet(cash.id));
        assertEquals(150, balance(cash), 0);
    }

    @Test
    public void theLastCategoryOfATypeIsOfferedNextTime() {
        // An expense on Card picks Transport and is closed without accepting, so only the pick is
        // remembered.
        TransactionActivity first = entry(1, R.id.accountMinus);
        pick(first, "Transport");
        first.finish();

        // The next expense, even on another wallet, starts with Transport already chosen.
        TransactionActivity next = entry(0, R.id.accountMinus);
        assertEquals("Transport", text(next.findViewById(android.R.id.content), R.id.transactionCategoryText));
        // The remembered category is kept per type, so an income entry still shows the no-category
        // text.
        TransactionActivity income = entry(0, R.id.accountPlus);
        assertEquals(app().getString(R.string.nothing_category),
                text(income.findViewById(android.R.id.content), R.id.transactionCategoryText));
    }

    @Test
    public void thePersonSwitchReopensTheEntryAsADebt() {
        // Income on Card with an amount and a description, before switching to a debt.
        TransactionActivity income = entry(1, R.id.accountPlus);
        type(income, R.id.transactionValue, "100");
        type(income, R.id.transactionDescription, "Loan");
        // The person menu item closes the income screen and starts a new entry screen.
        menu(income, R.id.menuTransactionPerson);
        assertTrue(income.isFinishing());
        Intent intent = nextStarted();
        // The new entry gets type 3 and keeps Card's wallet id.
        assertEquals(3, intent.getIntExtra(TransactionActivity.EXTRA_TRANSACTION_TYPE, -1));
        assertEquals(card.id, intent.getLongExtra(TransactionActivity.EXTRA_WALLET_ID, 0));

        TransactionActivity must = start(TransactionActivity.class, intent);
        View content = must.findViewById(android.R.id.content);
        assertEquals(app().getString(R.string.must), must.getTitle().toString());
        // The amount and description typed before the switch carry over to the debt entry.
        assertEquals("100", text(content, R.id.transactionValue));
        assertEquals("Loan", text(content, R.id.transactionDescription));
        Toolbar toolbar = must.findViewById(R.id.transactionToolbar);
        // The person item is hidden on a debt entry, so a debt cannot be switched again.
        assertFalse(toolbar.getMenu().findItem(R.id.menuTransactionPerson).isVisible());
        // A debt takes a person category and moves the balance like the entry it came from.
        pick(must, "Friends");
        menu(must, R.id.menuTransactionAccept);
        // Coming from an income, the debt adds to Card: 100 EUR plus 100 gives 200.
        assertEquals(200, balance(card), 0);

        // The same switch from an expense entry opens a debt titled with the should string.
        TransactionActivity expense = entry(0, R.id.accountMinus);
        menu(expense, R.id.menuTransactionPerson);
        TransactionActivity should = start(TransactionActivity.class, nextStarted());
        assertEquals(app().getString(R.string.should), should.getTitle().toString());
    }

    @Test
    public void theCalculatorFillsTheAmount() {
        TransactionActivity entry = entry(0, R.id.accountMinus);
        // The typed amount is passed to the calculator as a double extra.
        type(entry, R.id.transactionValue, "12");
        click(entry, R.id.transactionCalculator);
        Intent request = nextStarted();
        assertEquals(12, request.getDoubleExtra(CalculatorActivity.EXTRA_VALUE, 0), 0);

        CalculatorActivity calculator = start(CalculatorActivity.class, request);
        // 12 plus 30 equals 42 on the calculator display.
        click(calculator, R.id.calculatorPlus);
        click(calculator, R.id.calculator3);
        click(calculator, R.id.calculator0);
        click(calculator, R.id.calculatorEquals);
        assertEquals("42", text(calculator.findViewById(android.R.id.content), R.id.calculatorDisplay));
        click(calculator, R.id.calculatorDone);
        // The calculator's result goes back to the entry screen's open request.
        returnResult(entry, request, calculator);

        // The returned value arrives as a double, so the field shows 42.0 rather than 42.
        assertEquals("42.0", text(entry.findViewById(android.R.id.content), R.id.transactionValue));
    }

    @Test
    public void theMainScreenShowsTheEntriesTotals() {
        // Setting the last used categories directly lets both entries be accepted without picking
        // one.
        Category salary = db().daoCategories().get(Category.CategoryType.INCOME, "Salary");
        Category food = db().daoCategories().get(Category.CategoryType.EXPENSE, "Food");
        PreferenceStore.getInstance().setLastCategoryId(app(), Category.CategoryType.INCOME, salary.id);
        PreferenceStore.getInstance().setLastCategoryId(app(), Category.CategoryType.EXPENSE, food.id);

        // 100 USD of income on Cash, then 40 EUR of expense on Card.
        TransactionActivity income = entry(0, R.id.accountPlus);
        type(income, R.id.transactionValue, "100");
        menu(income, R.id.menuTransactionAccept);
        TransactionActivity expense = entry(1, R.id.accountMinus);
        type(expense, R.id.transactionValue, "40");
        menu(expense, R.id.menuTransactionAccept);
        back(main);

        // 40 EUR are 80 USD at 0.5 EUR to the dollar.
        View card = main.get().getWindow().getDecorView();
        // Both entries were just made, so the day, week and month totals all match.
        for (int id : new int[]{R.id.incDay, R.id.incWeek, R.id.incMonth}) {
            assertEquals(money("USD", 100), text(card, id));
        }
        for (int id : new int[]{R.id.expDay, R.id.expWeek, R.id.expMonth}) {
            // The 40 EUR expense is shown as 80 in the main currency.
            assertEquals(money("USD", 80), text(card, id));
        }
        // 250 USD plus 60 EUR.
        assertEquals(money("USD", 370), text(main.get().getWindow().getDecorView(), R.id.summaryTotal));
    }
}
