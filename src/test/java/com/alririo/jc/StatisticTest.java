/*
 * Robolectric tests of the statistics screens. setUp makes USD the main currency and creates a
 * Cash wallet holding 1000 plus two expense categories. Each test stores entries through the
 * Screens helpers before opening a screen. statistics() writes the period preference first and
 * then starts StatisticActivity with a transaction type. The tests read rows, totals and progress
 * bars, follow the next started Intent to the category, chart or edit screens, and check wallet
 * balances after edits and deletions.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.balance;
import static com.alririo.jc.Screens.category;
import static com.alririo.jc.Screens.click;
import static com.alririo.jc.Screens.db;
import static com.alririo.jc.Screens.dialogButton;
import static com.alririo.jc.Screens.entry;
import static com.alririo.jc.Screens.menu;
import static com.alririo.jc.Screens.nextStarted;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.settle;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static com.alririo.jc.Screens.type;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.ChartActivity;
import com.alririo.jc.ui.activity.StatisticActivity;
import com.alririo.jc.ui.activity.StatisticsByCategoryActivity;
import com.alririo.jc.ui.activity.TransactionEditActivity;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.InfrastructurePrefManager;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.util.preferences.Prefs;
import com.daimajia.swipe.SwipeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Statistics of a period, the drill-down to one category, the list of every entry by day, the pie
 * chart and editing an entry.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticTest {

    /**
     * Period values stored as the last statistic period before a screen opens.
     */
    private static final int WEEK = 1;
    private static final int MONTH = 2;
    private static final int ALL = 5;

    /**
     * Formats expected amounts with the app's own USD display format, so assertions match the
     * screens whatever the locale's symbol and separators.
     */
    private NumberFormat usd;
    private Wallet cash;
    private Category food;
    private Category transport;

    @Before
    public void setUp() {
        Screens.forgetEarlierTests();
        Screens.runInPlace();
        InfrastructurePrefManager.getInstance().setMainCurrency("USD");
        usd = Formats.getDisplayFormatByCurrency(app(), "USD");
        // Category and entry type 0 count as expenses and type 1 as income, as the totals in the
        // first test show; Cash's 1000 is the base that every balance check below starts from.
        cash = wallet("Cash", "USD", 1000);
        food = category(0, "Food", 0xFF00FF00);
        transport = category(0, "Transport", 0xFF0000FF);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /**
     * The period must be stored before start so the new screen opens on it; type 0 shows expenses,
     * and -1 opens with every entry listed.
     */
    private StatisticActivity statistics(int type, int period) {
        PreferenceStore.getInstance().setLastStatisticPeriod(app(), period);
        return start(StatisticActivity.class,
                new Intent(app(), StatisticActivity.class).putExtra("transactionType", type));
    }

    /**
     * Returns the bar's fill, which runs from 0 to 100 in these tests.
     */
    private static float progress(View root, int id) {
        return ((RoundCornerProgressBar) root.findViewById(id)).getProgress();
    }

    @Test
    public void monthOfExpenses_listsCategorySumsLargestFirstWithTotals_andOpensOneCategory() {
        Date now = new Date();
        entry(0, cash, food, 30, now);
        entry(0, cash, food, 20, now);
        entry(0, cash, transport, 150, now);
        // The income entry stays out of the expense list but feeds the income total.
        entry(1, cash, category(1, "Salary", 0xFFFF0000), 400, now);

        StatisticActivity activity = statistics(0, MONTH);
        RecyclerView list = activity.findViewById(R.id.statistics_list);

        // Food's two entries merge into one row of 50, and Transport's 150 comes first as the
        // larger sum.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Transport", text(row(list, 0), R.id.statistics_name));
        assertEquals(usd.format(150), text(row(list, 0), R.id.statistics_value));
        assertEquals("Food", text(row(list, 1), R.id.statistics_name));
        assertEquals(usd.format(50), text(row(list, 1), R.id.statistics_value));
        // Each row's bar is relative to the largest category: 150 gives 100, and 50 / 150 gives
        // 33.3.
        assertEquals(100f, progress(row(list, 0), R.id.statistic_progress), 0.01);
        assertEquals(100f / 3, progress(row(list, 1), R.id.statistic_progress), 0.01);

        View screen = activity.getWindow().getDecorView();
        // Expense 200 = 150 + 50, income 400, difference 400 - 200 = 200.
        assertEquals(usd.format(200), text(screen, R.id.statistics_sumExpense));
        assertEquals(usd.format(400), text(screen, R.id.statistics_sumIncome));
        assertEquals(usd.format(200), text(screen, R.id.statistics_sumDiff));
        // Total bars are relative to the largest total, 400: expense and difference 200 / 400 =
        // 50, income 100.
        assertEquals(50f, progress(screen, R.id.statistics_progressExpense), 0.01);
        assertEquals(100f, progress(screen, R.id.statistics_progressIncome), 0.01);
        assertEquals(50f, progress(screen, R.id.statistics_progressDiff), 0.01);

        // Picking a category lists its entries under their day.
        row(list, 1).performClick();
        Intent intent = nextStarted();
        assertEquals(food.id, intent.getLongExtra(StatisticsByCategoryActivity.EXTRA_CATEGORY_ID, -1));
        StatisticsByCategoryActivity byCategory = start(StatisticsByCategoryActivity.class, intent);
        RecyclerView entries = byCategory.findViewById(R.id.transactionCategoryList);
        // One day header plus Food's two entries, shown as negative amounts; of the two made at
        // the same moment, the 20 stored later is listed first.
        assertEquals(3, entries.getAdapter().getItemCount());
        assertEquals(usd.format(-20), text(row(entries, 1), R.id.amount));
        assertEquals(usd.format(-30), text(row(entries, 2), R.id.amount));
        assertEquals("Food", byCategory.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void walletChoiceAndLeftArrow_limitTheSumsToThatWalletAndThePreviousMonth() {
        // One dollar buys 2 euros, so sums in euros count half in the main currency.
        Prefs.putDouble(app(), Prefs.CurrencyRates.NAME, "USDEUR", 2);
        Wallet card = wallet("Card", "EUR", 1000);
        Date now = new Date();
        entry(0, cash, food, 10, now);
        entry(0, card, food, 40, now);
        // A fixed mid-month day puts this entry inside the previous month, whatever today's date
        // is.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        lastMonth.add(Calendar.MONTH, -1);
        entry(0, card, transport, 100, lastMonth.getTime());

        StatisticActivity activity = statistics(0, MONTH);
        RecyclerView list = activity.findViewById(R.id.statistics_list);
        // Only Food falls this month: 10 USD plus 40 EUR counted as 20 USD makes 30.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(usd.format(30), text(row(list, 0), R.id.statistics_value));

        // Position 0 is all wallets, then Cash and Card.
        ((Spinner) activity.findViewById(R.id.statistic_wallets)).setSelection(2);
        settle(activity);
        // With Card alone only its 40 EUR remain, 20 USD.
        assertEquals(usd.format(20), text(row(list, 0), R.id.statistics_value));

        // One month back only Transport is left: 100 EUR shows as 50 USD.
        click(activity, R.id.range_left);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Transport", text(row(list, 0), R.id.statistics_name));
        assertEquals(usd.format(50), text(row(list, 0), R.id.statistics_value));
    }

    @Test
    public void weekMode_pickedDaySelectsItsWholeWeek() {
        // 1 Nov 2026 is a Sunday, the first day of an en_US week.
        entry(0, cash, food, 10, new Date(126, 10, 1, 12, 0));
        // The deprecated Date constructor counts years from 1900 and months from 0, so (126, 10,
        // 7) is 7 Nov 2026, the last day of that week; 8 Nov starts the next one.
        entry(0, cash, food, 20, new Date(126, 10, 7, 12, 0));
        entry(0, cash, transport, 100, new Date(126, 10, 8, 12, 0));

        StatisticActivity activity = statistics(0, WEEK);
        click(activity, R.id.range_text);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based too; picking Wednesday 4 Nov selects its whole
        // Sunday-to-Saturday week.
        picker.updateDate(2026, 10, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);

        View screen = activity.getWindow().getDecorView();
        // Only the 10 and 20 Food entries fall in 1–7 Nov, so the expense total is 30 and the 100
        // on the 8th is left out.
        assertEquals("01 - 07 Nov 2026", text(screen, R.id.range_text));
        RecyclerView list = activity.findViewById(R.id.statistics_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Food", text(row(list, 0), R.id.statistics_name));
        assertEquals(usd.format(30), text(screen, R.id.statistics_sumExpense));
    }

    @Test
    public void thirdButton_listsEveryEntryByDay_andDeletingOneRestoresTheBalance() {
        // 1 and 2 Mar 2024 (years from 1900, months from 0); the two expenses take 40 + 10 off
        // Cash's 1000.
        Transaction lunch = entry(0, cash, food, 40, new Date(124, 2, 1, 12, 0));
        entry(0, cash, transport, 10, new Date(124, 2, 2, 9, 0));
        assertEquals(950, balance(cash), 0.001);

        StatisticActivity activity = statistics(0, ALL);
        // The radioAll button lists the entries themselves grouped by day instead of category
        // sums, and hides the pie menu item.
        click(activity, R.id.radioAll);

        RecyclerView list = activity.findViewById(R.id.statistics_list);
        // Newest day first: header, bus; header, lunch.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Transport", text(row(list, 1), R.id.category));
        assertEquals("Food", text(row(list, 3), R.id.category));
        Toolbar toolbar = activity.findViewById(R.id.statisticsToolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.menuStatisticsPie).isVisible());

        // Row 3 is lunch; its edit button starts TransactionEditActivity with the entry's id.
        row(list, 3).findViewById(R.id.statisticsByCategoryEdit).performClick();
        Intent edit = nextStarted();
        assertEquals(TransactionEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(lunch.id, edit.getLongExtra("transactionId", -1));

        // After the confirmation lunch is removed, its 40 returns to Cash (950 → 990), and its day
        // header goes with it, leaving the bus under its own header.
        row(list, 3).findViewById(R.id.statisticsByCategoryDelete).performClick();
        dialogButton(activity, DialogInterface.BUTTON_POSITIVE);

        assertEquals(990, balance(cash), 0.001);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Transport", text(row(list, 1), R.id.category));
    }

    @Test
    public void openedForAllEntries_listsThemByDay() {
        entry(0, cash, food, 40, new Date(124, 2, 1, 12, 0));

        // Type -1 opens with radioAll already checked, so no click is needed: one header and one
        // entry.
        StatisticActivity activity = statistics(-1, ALL);

        assertTrue(((RadioButton) activity.findViewById(R.id.radioAll)).isChecked());
        RecyclerView list = activity.findViewById(R.id.statistics_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Food", text(row(list, 1), R.id.category));
    }

    @Test
    public void aPeriodWithoutEntries_leavesTheBarsEmpty() {
        // With no entries every total is 0, and all three bars stay at 0.
        StatisticActivity activity = statistics(0, MONTH);

        View screen = activity.getWindow().getDecorView();
        assertEquals(0f, progress(screen, R.id.statistics_progressExpense), 0.01);
        assertEquals(0f, progress(screen, R.id.statistics_progressIncome), 0.01);
        assertEquals(0f, progress(screen, R.id.statistics_progressDiff), 0.01);
    }

    @Test
    public void pieMenu_opensTheChart_andOpeningTwoLegendRowsShowsTheirSumAndShare() {
        // Shares of 100 in all: Transport 50, Fun 30, Food 20, and the legend lists them largest
        // first.
        Date now = new Date();
        entry(0, cash, food, 20, now);
        entry(0, cash, transport, 50, now);
        entry(0, cash, category(0, "Fun", 0xFF888888), 30, now);

        StatisticActivity activity = statistics(0, MONTH);
        shadowOf(activity).clickMenuItem(R.id.menuStatisticsPie);
        Intent intent = nextStarted();
        assertEquals(ChartActivity.class.getName(), intent.getComponent().getClassName());

        ChartActivity chart = start(ChartActivity.class, intent);
        View screen = chart.getWindow().getDecorView();
        RecyclerView legend = chart.findViewById(R.id.chartRecycler);
        assertEquals(3, legend.getAdapter().getItemCount());
        assertEquals("Transport", text(row(legend, 0), R.id.pie_key));
        assertEquals(Formats.numberFormat().format(50) + "%", text(row(legend, 0), R.id.pie_percent));
        assertEquals("", text(screen, R.id.chartSelectedSum));

        ((SwipeLayout) row(legend, 0).findViewById(R.id.pie_swipe)).open(false);
        ((SwipeLayout) row(legend, 2).findViewById(R.id.pie_swipe)).open(false);
        // Opening the swipe rows of Transport (50) and Food (20) without animation selects both:
        // 70 in sum and 70% of 100.
        settle(chart);

        assertEquals(usd.format(70), text(screen, R.id.chartSelectedSum));
        assertEquals(Formats.numberFormat().format(70) + "%", text(screen, R.id.chartSelectedPercent));
    }

    @Test
    public void editingAnEntry_movesTheBalanceByTheDifference_andToAnotherWallet() {
        Wallet card = wallet("Card", "USD", 500);
        Transaction t = entry(0, cash, food, 30, new Date());
        assertEquals(970, balance(cash), 0.001);
        Intent intent = new Intent(app(), TransactionEditActivity.class).putExtra("transactionId", t.id);

        TransactionEditActivity edit = start(TransactionEditActivity.class, intent);
        // A lone point is no amount: the screen asks for one and stays.
        type(edit, R.id.transactionEditValue, ".");
        menu(edit, R.id.menuTransactionEditAccept);
        assertFalse(edit.isFinishing());
        assertEquals(970, balance(cash), 0.001);
        type(edit, R.id.transactionEditValue, "50");
        // Raising the expense from 30 to 50 takes only the difference of 20: 970 → 950.
        menu(edit, R.id.menuTransactionEditAccept);
        assertEquals(950, balance(cash), 0.001);
        assertEquals(50, db().daoTransaction().get(t.id).value, 0.001);

        edit = start(TransactionEditActivity.class, intent);
        ((Spinner) edit.findViewById(R.id.transactionEditWalletSpinner)).setSelection(1);
        // Spinner position 1 is Card; moving the 50 expense gives Cash back 50 (1000) and takes 50
        // from Card (500 → 450).
        menu(edit, R.id.menuTransactionEditAccept);
        assertEquals(1000, balance(cash), 0.001);
        assertEquals(450, balance(card), 0.001);
        assertEquals(card.id, db().daoTransaction().get(t.id).walletId);
    }

    @Test
    public void editingAnIncome_turnsTheSignsAround() {
        Wallet card = wallet("Card", "USD", 500);
        // The income raises Cash from 1000 to 1100.
        Transaction t = entry(1, cash, category(1, "Salary", 0xFFFF0000), 100, new Date());
        Intent intent = new Intent(app(), TransactionEditActivity.class).putExtra("transactionId", t.id);

        TransactionEditActivity edit = start(TransactionEditActivity.class, intent);
        type(edit, R.id.transactionEditValue, "80");
        ((Spinner) edit.findViewById(R.id.transactionEditWalletSpinner)).setSelection(1);
        // Moving the income to Card as 80 takes all 100 back from Cash (1100 → 1000) and adds 80
        // to Card (500 → 580).
        menu(edit, R.id.menuTransactionEditAccept);

        assertEquals(1000, balance(cash), 0.001);
        assertEquals(580, balance(card), 0.001);
    }
}
