/*
 * Drives the debts screens under Robolectric with background work run in place. Entries are stored
 * through Screens, then the main screen's debtors card, the three lists of DebtsActivity and one
 * person's entries are started in turn from the intents each click records, and their texts are
 * compared. Expected amounts are built with the same Formats call the screens use, so they match
 * each currency's display format.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.category;
import static com.alririo.jc.Screens.entry;
import static com.alririo.jc.Screens.nextStarted;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.DebtPersonAndCurrencyActivity;
import com.alririo.jc.ui.activity.DebtsActivity;
import com.alririo.jc.ui.activity.MainActivity;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

/**
 * Debts: the debtors card of the main screen, the loans, debts and closed lists and one person's
 * entries in one currency.
 */
@RunWith(RobolectricTestRunner.class)
public class DebtsTest {

    @Before
    public void setUp() {
        // Each test gets a new Application; forgetting the earlier database and view model factory
        // makes the screens read this test's data.
        Screens.forgetEarlierTests();
        // Run in place so that the inserts and Room's LiveData queries finish before start returns
        // and the lists are read.
        Screens.runInPlace();
        InfrastructurePrefManager.getInstance().setMainCurrency("USD");
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void shouldAndMust_showInTheCardAndLists_andANetZeroPersonIsClosed() {
        // One dollar buys 2 euros.
        Prefs.putDouble(app(), Prefs.CurrencyRates.NAME, "USDEUR", 2);
        Wallet dollars = wallet("Dollars", "USD", 500);
        Wallet euros = wallet("Euros", "EUR", 500);
        // PERSON categories are the people the entries are with; their names are what the list
        // rows show.
        Category ann = category(Category.CategoryType.PERSON, "Ann", 0xFF00FF00);
        Category bob = category(Category.CategoryType.PERSON, "Bob", 0xFF0000FF);
        Date now = new Date();
        // Type 2 entries land in the loans list and type 3 in the debts list, as the checks below
        // show: Ann lent 50 USD and owes 20 EUR, while Bob's 10 and 10 cancel out.
        entry(2, dollars, ann, 50, now);
        entry(3, euros, ann, 20, now);
        entry(2, dollars, bob, 10, now);
        entry(3, dollars, bob, 10, now);
        NumberFormat usd = Formats.getDisplayFormatByCurrency(app(), "USD");
        NumberFormat eur = Formats.getDisplayFormatByCurrency(app(), "EUR");

        // The card nets each person in the main currency: 50 - 20 / 2.
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        // Bob's 10 USD loan and 10 USD debt add nothing, so the total is 50 - 10 = 40.
        assertEquals(usd.format(40), text(main.getWindow().getDecorView(), R.id.debtorsShould));
        main.findViewById(R.id.debtorsLayout).performClick();
        // Under Robolectric the click only records the started intent; the test then starts the
        // screen from it.
        Intent debts = nextStarted();
        assertEquals(DebtsActivity.class.getName(), debts.getComponent().getClassName());

        DebtsActivity activity = start(DebtsActivity.class, debts);
        // The test relies on the fragment manager holding the loans, debts and closed lists at
        // indexes 0, 1 and 2.
        List<Fragment> lists = activity.getSupportFragmentManager().getFragments();
        View loans = lists.get(0).getView();
        View owed = lists.get(1).getView();
        View closed = lists.get(2).getView();

        assertEquals(activity.getString(R.string.my_loans), text(loans, R.id.debtTypeTitle));
        // Bob's loan is netted away, so the loans sum is Ann's 50 alone.
        assertEquals(usd.format(50), text(loans, R.id.debtSum));
        RecyclerView loanList = loans.findViewById(R.id.debtRecycle);
        assertEquals(1, loanList.getAdapter().getItemCount());
        assertEquals("Ann", text(row(loanList, 0), R.id.statistics_name));
        // A row shows the person's amount in the entry's own currency, followed by its code.
        assertEquals(usd.format(50) + " USD", text(row(loanList, 0), R.id.statistics_value));

        // The debts sum is converted: 20 EUR at 2 euros per dollar is 10 USD, while the row below
        // keeps -20 EUR with its sign.
        assertEquals(usd.format(10), text(owed, R.id.debtSum));
        RecyclerView owedList = owed.findViewById(R.id.debtRecycle);
        assertEquals(1, owedList.getAdapter().getItemCount());
        assertEquals(eur.format(-20) + " EUR", text(row(owedList, 0), R.id.statistics_value));

        RecyclerView closedList = closed.findViewById(R.id.debtRecycle);
        // Bob's loan and debt net to zero, so he appears here and in neither of the other lists.
        assertEquals(1, closedList.getAdapter().getItemCount());
        assertEquals("Bob", text(row(closedList, 0), R.id.statistics_name));

        // Ann's entries in euros.
        row(owedList, 0).performClick();
        // Clicking a row starts the person-and-currency screen with the row's currency in the
        // extra.
        Intent person = nextStarted();
        assertEquals("EUR", person.getStringExtra(DebtPersonAndCurrencyActivity.EXTRA_CURRENCY_CODE));
        DebtPersonAndCurrencyActivity entries = start(DebtPersonAndCurrencyActivity.class, person);
        RecyclerView entryList = entries.findViewById(R.id.debtPersonList);
        // The list has two rows for the one euro entry; the row at position 1 shows the amount
        // without the sign the debts list gave it.
        assertEquals(2, entryList.getAdapter().getItemCount());
        assertEquals(eur.format(20), text(row(entryList, 1), R.id.amount));
        assertEquals("Ann", entries.getSupportActionBar().getTitle().toString());
    }

    /**
     * In doubles 0.1 + 0.2 is 0.30000000000000004, not 0.3, so Ann's net is a tiny nonzero
     * remainder; the screen is expected to treat her as repaid and move her out of the loans list
     * into the closed one.
     */
    @Test
    public void aLoanRepaidInFractions_isClosed() {
        Wallet dollars = wallet("Dollars", "USD", 500);
        Category ann = category(Category.CategoryType.PERSON, "Ann", 0xFF00FF00);
        Date now = new Date();
        entry(2, dollars, ann, 0.1, now);
        entry(2, dollars, ann, 0.2, now);
        entry(3, dollars, ann, 0.3, now);

        // Started directly, without going through the main screen's card.
        DebtsActivity activity = start(DebtsActivity.class, new Intent(app(), DebtsActivity.class));
        List<Fragment> lists = activity.getSupportFragmentManager().getFragments();
        RecyclerView loanList = lists.get(0).getView().findViewById(R.id.debtRecycle);
        RecyclerView closedList = lists.get(2).getView().findViewById(R.id.debtRecycle);
        assertEquals(0, loanList.getAdapter().getItemCount());
        assertEquals(1, closedList.getAdapter().getItemCount());
        assertEquals("Ann", text(row(closedList, 0), R.id.statistics_name));
    }
}
