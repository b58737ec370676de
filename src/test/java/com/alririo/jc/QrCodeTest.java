/*
 * Feeds receipt JSON to the receipt import screen as a file shared by another app and checks what
 * the screen lists and saves. Each test writes the JSON to a temporary file and starts the screen
 * with an ACTION_SEND intent pointing at it. It then selects product rows, answers the screen's
 * category request the way the categories screen would, and accepts from the menu. The saved
 * transactions are read back from the database in order of value and compared, together with the
 * wallet balance, against the receipt's amounts.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.balance;
import static com.alririo.jc.Screens.category;
import static com.alririo.jc.Screens.db;
import static com.alririo.jc.Screens.menu;
import static com.alririo.jc.Screens.settle;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.text;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.CategoriesActivity;
import com.alririo.jc.ui.activity.QrCodeActivity;
import com.alririo.jc.util.DateUtil;
import com.alririo.jc.util.Formats;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A shop receipt shared to the app as a JSON file: its products listed, given categories and saved
 * as expenses of a wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /**
     * Amounts are in hundredths: the screen shows Milk's 17900 sum as 179.0 and Soap's 12025 as
     * 120.25, and 17900 + 4500 + 12025 gives the 34425 total, 344.25. The shop name is padded with
     * spaces, which the screen trims.
     */
    private static final String RECEIPT = "{\"_id\":\"r1\",\"createdAt\":\"2021-03-05T10:15:00.000Z\","
            + "\"ticket\":{\"document\":{\"user\":\" Corner Shop \",\"receipt\":{\"ecashTotalSum\":34425,"
            + "\"items\":["
            + "{\"name\":\"Milk\",\"quantity\":2,\"price\":8950,\"sum\":17900},"
            + "{\"name\":\"Bread\",\"quantity\":1,\"price\":4500,\"sum\":4500},"
            + "{\"name\":\"Soap\",\"quantity\":1,\"price\":12025,\"sum\":12025}]}}}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Expected strings are built with the same number format the screen uses, so they match
     * whatever grouping and decimal sign that format applies.
     */
    private final NumberFormat format = Formats.numberFormat();
    private Wallet cash;
    private Category food;
    private Category home;

    @Before
    public void setUp() {
        // Also waits for the new database's default categories, so the two categories below are
        // stored after them rather than alongside the background filler.
        Screens.setUp();
        cash = wallet("Cash", "USD", 1000);
        food = category(Category.CategoryType.EXPENSE, "Receipt food", 0);
        home = category(Category.CategoryType.EXPENSE, "Receipt home", 0);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** Shares the text as a JSON file, as another app does with ACTION_SEND. */
    private Intent share(String json) throws IOException {
        // The file is fully written before the intent is built, so the screen can read it as soon
        // as it starts.
        File file = File.createTempFile("receipt", ".json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        Intent intent = new Intent(app, QrCodeActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/json");
        // The file Uri travels in EXTRA_STREAM, as with a share from another app.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        return intent;
    }

    private QrCodeActivity open(String json) throws IOException {
        return start(QrCodeActivity.class, share(json));
    }

    private static View row(Activity activity, int position) {
        return Screens.row(activity.findViewById(R.id.qrRecycler), position);
    }

    /** Selects the rows and picks the category the way the categories screen hands it back. */
    private void assign(QrCodeActivity activity, Category category, int... positions) {
        for (int position : positions) {
            // Each click on a product's layout adds that row to the selection.
            row(activity, position).findViewById(R.id.product_layout).performClick();
        }
        View select = activity.findViewById(R.id.qrSelectCategory);
        // The category button is enabled once rows are selected.
        assertTrue(select.isEnabled());
        select.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoriesActivity.class.getName(), started.getComponent().getClassName());
        // Instead of running the categories screen, the test stores the chosen id under key 0,
        // where the screen reads it back, and returns RESULT_OK with an empty intent.
        PreferenceStore.getInstance().setLastCategoryId(app, 0, category.id);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        settle(activity);
        // Assigning a category clears the selection, so the button turns off again.
        assertFalse(select.isEnabled());
    }

    private List<Transaction> entries() {
        // From the epoch to the largest date covers every stored entry.
        List<Transaction> list = db().daoTransaction()
                .get(new Date(0), new Date(Long.MAX_VALUE));
        // Sorted by value so the tests can index entries by size, smallest first.
        list.sort(Comparator.comparingDouble(t -> t.value));
        return list;
    }

    @Test
    public void groupedReceiptMakesOneExpensePerCategoryAndCloses() throws IOException {
        QrCodeActivity activity = open(RECEIPT);

        assertEquals("Milk", text(row(activity, 0), R.id.product));
        // The row shows the item's sum, not its unit price: 2 × 89.50 = 179.0.
        assertEquals(format.format(179.0), text(row(activity, 0), R.id.sum));
        assertEquals(format.format(120.25), text(row(activity, 2), R.id.sum));
        // A product with no category yet shows three dots.
        assertEquals("...", text(row(activity, 1), R.id.category));
        // The shop name appears trimmed of its padding.
        assertEquals("Corner Shop", text(activity.getWindow().getDecorView(), R.id.qrDescription));

        assign(activity, food, 0, 1);
        assertEquals(food.name, text(row(activity, 0), R.id.category));
        assertEquals(food.name, text(row(activity, 1), R.id.category));
        assertEquals("...", text(row(activity, 2), R.id.category));
        assign(activity, home, 2);

        // Grouping is on without being set, so products that share a category become one entry.
        assertTrue(((CheckBox) activity.findViewById(R.id.qrCategoryGroup)).isChecked());
        // Accepting from the menu saves the products that have a category.
        shadowOf(activity).clickMenuItem(R.id.menuQrAccept);

        List<Transaction> saved = entries();
        assertEquals(2, saved.size());
        assertEquals(home.id, saved.get(0).categoryId);
        // Soap alone under home makes the smaller entry: 120.25.
        assertEquals(120.25, saved.get(0).value, 0.001);
        assertEquals("Corner Shop\nSoap (" + format.format(120.25) + ")", saved.get(0).description);
        assertEquals(food.id, saved.get(1).categoryId);
        assertEquals(cash.id, saved.get(1).walletId);
        assertEquals(0, saved.get(1).transactionType);
        // Milk and Bread under food give 179.0 + 45.0 = 224.0, an expense (type 0) of the cash
        // wallet.
        assertEquals(224.0, saved.get(1).value, 0.001);
        // A grouped description lists the shop, then each product with its sum in brackets, one
        // per line.
        assertEquals("Corner Shop\nMilk (" + format.format(179.0) + ")\nBread (" + format.format(45.0) + ")",
                saved.get(1).description);
        // Both entries come off the wallet: 1000 - (224.0 + 120.25) = 655.75.
        assertEquals(1000 - 344.25, balance(cash), 0.001);
        // Every product had a category, so the screen closes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ungroupedArrayReceiptMakesOneExpensePerProductAndKeepsTheRest() throws IOException {
        // A JSON array of receipts is accepted as well as a single object.
        QrCodeActivity activity = open("[" + RECEIPT + "]");
        ((CheckBox) activity.findViewById(R.id.qrCategoryGroup)).setChecked(false);

        // Only Milk and Bread get a category; Soap is left without one.
        assign(activity, food, 0, 1);
        menu(activity, R.id.menuQrAccept);

        List<Transaction> saved = entries();
        assertEquals(2, saved.size());
        // Ungrouped, each product is its own entry: Bread at 45.0 first, then Milk at 179.0.
        assertEquals(45.0, saved.get(0).value, 0.001);
        // A one-product description carries the shop and the product name, without the sum.
        assertEquals("Corner Shop\nBread", saved.get(0).description);
        assertEquals(179.0, saved.get(1).value, 0.001);
        assertEquals(food.id, saved.get(1).categoryId);
        // Only the saved products are taken from the wallet: 1000 - 224.0 = 776.
        assertEquals(1000 - 224.0, balance(cash), 0.001);
        // Soap has no category yet: it stays listed and the screen stays open.
        RecyclerView recycler = activity.findViewById(R.id.qrRecycler);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("Soap", text(row(activity, 0), R.id.product));
        assertFalse(activity.isFinishing());
        // The unchecked grouping box is remembered in the preferences.
        assertFalse(Prefs.getBoolean(app, "qr", "grouping", true));
    }

    @Test
    public void brokenOrEmptyFileShowsTheErrorDialogAndTheScreenStays_withTheDateOfNow() throws IOException {
        QrCodeActivity activity = null;
        // A cut-off object and an empty array: each must end in the error dialog.
        for (String json : new String[]{"{\"ticket\": [", "[]"}) {
            // The variable keeps the last opened screen for the date check below.
            activity = open(json);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.error), shadowOf(dialog).getTitle().toString());
            assertFalse(activity.isFinishing());
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.qrRecycler)).getAdapter().getItemCount());
        }

        activity.findViewById(R.id.qrDateClick).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based here, as in the Date constructor below, whose year counts from
        // 1900, so both name the same day.
        picker.updateDate(2026, 10, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's callback and lays the screen out again, so the date label is updated.
        settle(activity);
        assertEquals(DateUtil.format(new Date(126, 10, 4), DateUtil.Formats.DATE),
                text(activity.getWindow().getDecorView(), R.id.qrDate));
    }
}
