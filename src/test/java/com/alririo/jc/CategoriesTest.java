/*
 * Exercises the category screen and the view models that read categories, against the database
 * state Screens.setUp prepares and tearDown discards for each test. Screen tests open
 * CategoriesActivity with a transaction type, as an entry screen would. They act on rows found by
 * their shown name, answer the AlertDialogs that appear, and check both the list and the rows read
 * back through daoCategories. settle follows each click or typing, so that the resulting work and
 * list updates are done before anything is asserted. One test instead drives CategoriesViewModel,
 * TransactionViewModel and QrCodeViewModel directly to see which category type a database change
 * posts.
 */
package com.alririo.jc;

import static com.alririo.jc.Screens.app;
import static com.alririo.jc.Screens.click;
import static com.alririo.jc.Screens.column;
import static com.alririo.jc.Screens.db;
import static com.alririo.jc.Screens.entry;
import static com.alririo.jc.Screens.find;
import static com.alririo.jc.Screens.row;
import static com.alririo.jc.Screens.settle;
import static com.alririo.jc.Screens.start;
import static com.alririo.jc.Screens.type;
import static com.alririo.jc.Screens.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.ui.activity.CategoriesActivity;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.viewModels.CategoriesViewModel;
import com.alririo.jc.viewModels.QrCodeViewModel;
import com.alririo.jc.viewModels.TransactionViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The category screen as an entry screen opens it: the list of one type, the filter, adding with
 * a colour, renaming, hiding and unhiding, deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /**
     * The expense list in the order the screen shows it, expected whenever no filter narrows it.
     */
    private static final List<String> EXPENSES =
            Arrays.asList("Entertainment", "Food", "Health", "Housing", "Transport");

    @Before
    public void setUp() {
        // The tests rely on categories such as Food, Salary and Family being present after this,
        // without inserting them.
        Screens.setUp();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** Opens the screen with the intent of the entry screen for this transaction type. */
    private static CategoriesActivity open(int transactionType) {
        Intent intent = new Intent(app(), CategoriesActivity.class);
        // The raw type decides which list is shown: 0 gives the expenses, 1 the incomes, and 2 and
        // 3 both show Family and Friends.
        intent.putExtra(CategoriesActivity.EXTRA_TRANSACTION_TYPE, transactionType);
        return start(CategoriesActivity.class, intent);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.categories_recycler);
    }

    private static List<String> names(Activity activity) {
        // Names come in row order, so a name's index in this list is its row position.
        return column(list(activity), R.id.category_name);
    }

    /** Taps an action of the row showing this name. */
    private static void action(Activity activity, String name, int actionId) {
        // The position is found from the shown names, so a filtered or reordered list still
        // targets the right row.
        int position = names(activity).indexOf(name);
        row(list(activity), position).findViewById(actionId).performClick();
        // Lets the click's effects, such as a dialog or a list refresh, finish before the caller
        // looks.
        settle(activity);
    }

    private static Category stored(int type, String name) {
        // Returns the stored category of that type and name; the tests treat null as gone.
        return db().daoCategories().get(type, name);
    }

    @Test
    public void eachTypeListsItsOwnCategories() {
        assertEquals(EXPENSES, names(open(0)));
        assertEquals(Arrays.asList("Gifts", "Interest", "Salary"), names(open(1)));
        assertEquals(Arrays.asList("Family", "Friends"), names(open(2)));
        assertEquals(Arrays.asList("Family", "Friends"), names(open(3)));
    }

    @Test
    public void afterAnotherTypeIsRequested_aCategoryChangePostsOnlyThatType() {
        // Both types get a last-used category, so the transaction and QR models each have one to
        // post for either type.
        Category food = stored(Category.CategoryType.EXPENSE, "Food");
        PreferenceStore.getInstance().setLastCategoryId(app(), Category.CategoryType.EXPENSE, food.id);
        PreferenceStore.getInstance().setLastCategoryId(app(), Category.CategoryType.INCOME,
                stored(Category.CategoryType.INCOME, "Salary").id);
        CategoriesViewModel list = new CategoriesViewModel(app());
        TransactionViewModel transaction = new TransactionViewModel(app());
        QrCodeViewModel qr = new QrCodeViewModel(app());
        // Expense is requested first and income last, so income is every model's most recent
        // request.
        for (int type : new int[]{Category.CategoryType.EXPENSE, Category.CategoryType.INCOME}) {
            list.requestCategories(type);
            transaction.requestCategory(type);
            qr.requestCategory(type);
        }
        List<List<Category>> lists = new ArrayList<>();
        List<Category> last = new ArrayList<>();
        // Observing forever delivers the current values at once. The two clears below drop those,
        // so only posts caused by the update are counted.
        list.getList().observeForever(lists::add);
        transaction.getCategory().observeForever(last::add);
        qr.getCategory().observeForever(last::add);
        lists.clear();
        last.clear();

        // Only an expense category changes. The expectations are one posted list of income
        // categories and one Salary from each single-category model, so the earlier expense
        // request posts nothing.
        food.color = 0xFF00FF00;
        db().daoCategories().update(food);

        assertEquals(1, lists.size());
        assertEquals(Category.CategoryType.INCOME, lists.get(0).get(0).categoryType);
        assertEquals(2, last.size());
        for (Category category : last) {
            assertEquals("Salary", category.name);
        }
    }

    @Test
    public void theFilterNarrowsTheList() {
        CategoriesActivity categories = open(0);
        assertEquals("Categories", categories.getSupportActionBar().getTitle().toString());
        // The filter uses the same field as a new category's name. "HO" keeps only "Housing", so
        // matching ignores case.
        type(categories, R.id.categoriesNew, "HO");
        settle(categories);
        assertEquals(Arrays.asList("Housing"), names(categories));
        // Emptying the filter brings back the full list.
        type(categories, R.id.categoriesNew, "");
        settle(categories);
        assertEquals(EXPENSES, names(categories));
    }

    @Test
    public void aNewCategoryGetsTheChosenColourAndBecomesTheLastUsed() {
        CategoriesActivity categories = open(0);
        // The typed filter text is carried into the add dialog's name field.
        type(categories, R.id.categoriesNew, "Books");
        click(categories, R.id.categoriesAdd);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Books", ((EditText) dialog.findViewById(R.id.editCategoryText)).getText().toString());

        // The colour button opens a picker fragment tagged color_dialog in the framework fragment
        // manager, not the support one.
        dialog.findViewById(R.id.editCategoryColor).performClick();
        settle(categories);
        DialogFragment picker = (DialogFragment) categories.getFragmentManager().findFragmentByTag("color_dialog");
        assertNotNull(picker);
        int[] colors = app().getResources().getIntArray(R.array.picker_colors);
        // The picker holds one swatch per picker_colors entry, in the first GridLayout found in
        // its window.
        ViewGroup swatches = find(picker.getDialog().getWindow().getDecorView(), GridLayout.class, grid -> true);
        assertEquals(colors.length, swatches.getChildCount());
        // Picks the fourth swatch, so colors[3] must be what gets saved.
        swatches.getChildAt(3).performClick();
        settle(categories);

        // Confirming saves the category, makes it the last used expense category and finishes the
        // screen with RESULT_OK, as returning a choice to an entry screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(categories);
        Category books = stored(Category.CategoryType.EXPENSE, "Books");
        assertEquals(colors[3], books.color);
        assertEquals(books.id, PreferenceStore.getInstance().getLastCategoryId(Category.CategoryType.EXPENSE));
        assertTrue(categories.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
    }

    @Test
    public void renamingToAnotherCategorysNameIsRefused() {
        CategoriesActivity categories = open(0);
        action(categories, "Food", R.id.category_edit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editCategoryText)).setText("Health");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(categories);
        assertEquals(app().getString(R.string.toast_category_is_exist), ShadowToast.getTextOfLatestToast());
        assertNotNull(stored(Category.CategoryType.EXPENSE, "Food"));

        action(categories, "Food", R.id.category_edit);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editCategoryText)).setText("Groceries");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(categories);
        assertNull(stored(Category.CategoryType.EXPENSE, "Food"));
        assertTrue(names(categories).contains("Groceries"));
    }

    @Test
    public void hidingAsksFirstAndUnhidingDoesNot() {
        CategoriesActivity categories = open(0);
        // Hiding first shows a question and changes nothing until the positive button is pressed.
        action(categories, "Food", R.id.category_hide);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertFalse(stored(Category.CategoryType.EXPENSE, "Food").hidden);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(categories);
        assertTrue(stored(Category.CategoryType.EXPENSE, "Food").hidden);
        assertFalse(names(categories).contains("Food"));

        // A hidden category is found by its name and shown again at once.
        type(categories, R.id.categoriesNew, "Food");
        settle(categories);
        assertEquals(Arrays.asList("Food"), names(categories));
        action(categories, "Food", R.id.category_visible);
        // The latest dialog is still the hiding question, so unhiding opened no dialog and took
        // effect at once.
        assertSame(question, ShadowDialog.getLatestDialog());
        assertFalse(stored(Category.CategoryType.EXPENSE, "Food").hidden);
    }

    @Test
    public void deletingACategoryRemovesItAndItsEntries() {
        // A wallet with one Food expense, so deleting the category must also delete that entry;
        // the wallet's count must drop to 0.
        Wallet wallet = wallet("Cash", "USD", 0);
        Category food = stored(Category.CategoryType.EXPENSE, "Food");
        entry(Transaction.TransactionType.EXPENSE, wallet, food, 10, new Date());

        CategoriesActivity categories = open(0);
        action(categories, "Food", R.id.category_delete);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(categories);

        assertNull(stored(Category.CategoryType.EXPENSE, "Food"));
        assertEquals(0, db().daoTransaction().countByWallet(wallet.id));
        assertFalse(names(categories).contains("Food"));
    }
}
