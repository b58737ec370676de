package com.alririo.jc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.alririo.jc.R;
import com.alririo.jc.Screens;
import com.alririo.jc.db.dao.IDaoTransaction;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Transfer;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.util.preferences.InfrastructurePreference;
import com.alririo.jc.util.preferences.PreferenceStore;
import com.alririo.jc.util.preferences.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A late background write of an earlier test may have reopened it for that test's app. */
    @Before
    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    @Test
    public void journalVersion4IsMigratedToWallets() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(AppDatabase.DB_NAME), null);
        old.execSQL("CREATE TABLE currency (id INTEGER PRIMARY KEY, code TEXT)");
        old.execSQL("CREATE TABLE profit_category (id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("CREATE TABLE cost_category (id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("CREATE TABLE profit (id INTEGER PRIMARY KEY, datetime INTEGER, sum REAL, currency INTEGER, comment TEXT, category INTEGER)");
        old.execSQL("CREATE TABLE cost (id INTEGER PRIMARY KEY, datetime INTEGER, sum REAL, currency INTEGER, comment TEXT, category INTEGER)");
        old.execSQL("CREATE TABLE store (id INTEGER PRIMARY KEY)");
        old.execSQL("INSERT INTO currency VALUES (1, 'USD'), (2, 'EUR'), (3, 'GBP')");
        old.execSQL("INSERT INTO profit_category VALUES (1, 'Salary')");
        old.execSQL("INSERT INTO cost_category VALUES (1, 'Food')");
        old.execSQL("INSERT INTO profit VALUES (1, 1000, 100, 1, 'pay', 1), (2, 2000, 50, 1, null, 1)");
        old.execSQL("INSERT INTO cost VALUES (1, 3000, 30, 1, 'lunch', 1), (2, 4000, 20, 2, null, 1)");
        old.setVersion(4);
        old.close();

        AppDatabase db = AppDatabase.getInstance(app);
        List<Wallet> wallets = db.daoWallets().getAll();
        assertEquals(2, wallets.size());
        Wallet usd = wallets.get(0).currency.equals("USD") ? wallets.get(0) : wallets.get(1);
        Wallet eur = wallets.get(0) == usd ? wallets.get(1) : wallets.get(0);
        assertEquals(120, usd.balance, 0);
        assertEquals(-20, eur.balance, 0);

        Category salary = db.daoCategories().get(Category.CategoryType.INCOME, "Salary");
        Category food = db.daoCategories().get(Category.CategoryType.EXPENSE, "Food");
        List<Transaction> usdFood = db.daoTransaction().get(food.id, usd.id, new Date(0), new Date(5000));
        assertEquals(1, usdFood.size());
        assertEquals("lunch", usdFood.get(0).description);
        assertEquals(Transaction.TransactionType.EXPENSE, usdFood.get(0).transactionType);
        assertEquals(150, db.daoTransaction().sum(Transaction.TransactionType.INCOME, salary.id, usd.id, new Date(0), new Date(5000)), 0);
    }

    @Test
    public void newDatabaseGetsDefaultCategories() {
        AppDatabase db = AppDatabase.getInstance(app);
        int expenses = app.getResources().getStringArray(R.array.expenses_categories).length;
        int all = expenses + app.getResources().getStringArray(R.array.incomes_categories).length
                + app.getResources().getStringArray(R.array.persons_categories).length;
        Screens.waitFor(null, () -> db.daoCategories().getAll().size() == all);
        assertEquals(expenses, db.daoCategories().getAllFromType(Category.CategoryType.EXPENSE).size());
    }

    @Test
    public void transactionSumsAndFilters() {
        IDaoTransaction dao = AppDatabase.getInstance(app).daoTransaction();
        dao.insert(entry(Transaction.TransactionType.EXPENSE, 1, 7, 1000, 10));
        dao.insert(entry(Transaction.TransactionType.EXPENSE, 1, 7, 2000, 20));
        dao.insert(entry(Transaction.TransactionType.EXPENSE, 1, 8, 2000, 5));
        dao.insert(entry(Transaction.TransactionType.INCOME, 1, 9, 2000, 100));
        dao.insert(entry(Transaction.TransactionType.EXPENSE, 2, 7, 2000, 40));
        dao.insert(entry(Transaction.TransactionType.EXPENSE, 1, 7, 3001, 80));

        Date from = new Date(1000);
        Date to = new Date(3000);
        assertEquals(35, dao.sum(Transaction.TransactionType.EXPENSE, 1, from, to), 0);
        assertEquals(30, dao.sum(Transaction.TransactionType.EXPENSE, 7, 1, from, to), 0);
        assertEquals(0, dao.sum(Transaction.TransactionType.INCOME, 7, 1, from, to), 0);
        assertEquals(2, dao.getCountAndSum(Transaction.TransactionType.EXPENSE, 7, 1, from, to).count);
        assertEquals(30, dao.getCountAndSum(Transaction.TransactionType.EXPENSE, 7, 1, from, to).sum, 0);
        assertEquals(5, dao.get(from, to).size());
        assertEquals(4, dao.getByWallet(from, to, 1).size());
        assertEquals(1, dao.get(from, to, Arrays.asList(Transaction.TransactionType.INCOME)).size());
        List<Transaction> category = dao.get(7, from, to);
        assertEquals(3, category.size());
        assertEquals(2000, category.get(0).date.getTime());
        assertEquals(5, dao.countByWallet(1));
        assertEquals(5, dao.count(Transaction.TransactionType.EXPENSE));
    }

    @Test
    public void deletingWalletOrCategoryTakesItsEntries() {
        AppDatabase db = AppDatabase.getInstance(app);
        Wallet wallet = new Wallet();
        wallet.currency = "USD";
        db.daoWallets().insert(wallet);
        wallet = db.daoWallets().getAll().get(0);
        Category category = new Category();
        category.name = "Food";
        category.id = db.daoCategories().insert(category);
        db.daoTransaction().insert(entry(0, wallet.id, category.id, 1000, 10));
        db.daoTransaction().insert(entry(0, wallet.id + 1, category.id, 1000, 10));
        db.daoTransaction().insert(entry(0, wallet.id, category.id + 1, 1000, 10));
        Transfer transfer = new Transfer();
        transfer.walletFromId = wallet.id + 1;
        transfer.walletToId = wallet.id;
        db.daoTransfer().insert(transfer);

        db.daoWallets().deleteTrn(wallet);
        assertNull(db.daoWallets().get(wallet.id));
        assertEquals(0, db.daoTransaction().countByWallet(wallet.id));
        assertNull(db.daoTransfer().get(1));

        db.daoCategories().deleteTrn(category);
        assertNull(db.daoCategories().get(category.id));
        assertEquals(0, db.daoTransaction().countByWallet(wallet.id + 1));
    }

    @Test
    public void currencyRatesFromTheMainCurrency() {
        Prefs.putString(app, Prefs.Infrastructure.NAME, Prefs.Infrastructure.MAIN_CURRENCY, "USD");
        Prefs.putDouble(app, Prefs.CurrencyRates.NAME, "USDEUR", 0.5);
        Prefs.putDouble(app, Prefs.CurrencyRates.NAME, "USDGBP", 0.25);
        assertEquals(1, InfrastructurePreference.getCurrencyRate(app, "USD"), 0);
        assertEquals(0.5, InfrastructurePreference.getCurrencyRate(app, "EUR"), 0);
        assertEquals(1, InfrastructurePreference.getCurrencyRate(app, "JPY"), 0);
        // 10 EUR buy 5 GBP
        assertEquals(0.5, InfrastructurePreference.getCurrencyRate(app, "EUR", "GBP"), 0);
    }

    @Test
    public void debtTypesShareThePersonCategory() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.setLastCategoryId(app, Transaction.TransactionType.EXPENSE, 4);
        store.setLastCategoryId(app, Transaction.TransactionType.MUST, 9);
        assertEquals(4, store.getLastCategoryId(Category.CategoryType.EXPENSE));
        assertEquals(9, store.getLastCategoryId(Transaction.TransactionType.SHOULD));
        assertEquals(9, store.getLastCategoryId(Category.CategoryType.PERSON));
        assertEquals(0, store.getLastCategoryId(Category.CategoryType.INCOME));
    }

    private static Transaction entry(int type, long walletId, long categoryId, long time, double value) {
        Transaction transaction = new Transaction();
        transaction.transactionType = type;
        transaction.walletId = walletId;
        transaction.categoryId = categoryId;
        transaction.date = new Date(time);
        transaction.value = value;
        return transaction;
    }
}
