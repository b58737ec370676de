/*
 * Room migrations for the app database. The 1→2, 2→3 and 3→4 steps run no statements. The 4→100
 * step creates the categories, transactions, transfers and wallets tables, then copies the old
 * journal tables into them inside one database transaction: it makes a wallet for each currency
 * id, a category for each profit or cost category, and a transaction for each profit or cost row,
 * and it sets each wallet balance to income minus expenses. It then drops the old tables. The
 * 100→101 step adds a position column to wallets.
 */
package com.alririo.jc.db.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.alririo.jc.db.model.Category;
import com.alririo.jc.util.ColorsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Migrations {

    public static final Migration MIGRATION_JOURNALCOSTS_1_TO_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {

        }
    };

    public static final Migration MIGRATION_JOURNALCOSTS_2_TO_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {


        }
    };

    public static final Migration MIGRATION_JOURNALCOSTS_3_TO_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {


        }
    };

    public static final Migration MIGRATION_JOURNALCOSTS_4_TO_WALLET_100 = new Migration(4, 100) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // These column definitions must match the Category, Transaction, Transfer and Wallet
            // entities, because Room checks the schema after migrating. The 100→101 step later
            // adds wallets.position.
            db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type INTEGER NOT NULL, name TEXT, color INTEGER NOT NULL, hidden INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE transactions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type INTEGER NOT NULL, wallet INTEGER NOT NULL, category INTEGER NOT NULL, date INTEGER, value REAL NOT NULL, description TEXT)");
            db.execSQL("CREATE TABLE transfers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, date INTEGER, walletFrom INTEGER NOT NULL, walletTo INTEGER NOT NULL, valueFrom REAL NOT NULL, valueTo REAL NOT NULL, description TEXT)");
            db.execSQL("CREATE TABLE wallets (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, name TEXT, currency TEXT, balance REAL NOT NULL, hidden INTEGER NOT NULL, lastTransactionTime INTEGER)");

            // A throw before setTransactionSuccessful makes endTransaction roll back every insert,
            // and the exception then skips the DROP statements below, so the old tables stay in
            // place.
            db.beginTransaction();
            try {
                // One wallet is created for every currency used in the old journal
                Cursor cursorWallet = db.query("SELECT currency FROM profit UNION SELECT currency FROM cost");
                List<Integer> listWallet = new ArrayList<>();
                while (cursorWallet.moveToNext()) {
                    listWallet.add(cursorWallet.getInt(0));
                }
                cursorWallet.close();
                // When profit and cost are both empty, nothing is created, not even categories,
                // but the old tables are still dropped.
                if (listWallet.size() != 0) {
                    String summaryQuery = "";
                    for (int i = 0; i < listWallet.size(); i++) {
                        // The ids are joined into one WHERE clause; for example, ids 3 and 7 give
                        // "id=3 OR id=7".
                        summaryQuery += (i == 0 ? "id=" : " OR id=") + listWallet.get(i);
                    }
                    cursorWallet = db.query("SELECT id, code FROM currency WHERE " + summaryQuery);

                    HashMap<Long, Long> mapWallets = new HashMap<>();
                    HashMap<Long, Double> mapBalance = new HashMap<>();
                    while (cursorWallet.moveToNext()) {
                        // The old currency id is the key for both maps, because profit and cost
                        // rows refer to their currency by this id.
                        long oldId = cursorWallet.getInt(0);
                        String currencyCode = cursorWallet.getString(1);

                        ContentValues walletValues = new ContentValues();
                        walletValues.put("name", "Wallet " + currencyCode);
                        walletValues.put("currency", currencyCode);
                        walletValues.put("balance", 0.0d);
                        walletValues.put("hidden", 0);
                        // The timestamp is the time the migration runs, not the date of any copied
                        // transaction.
                        walletValues.put("lastTransactionTime", System.currentTimeMillis());

                        // Insert returns the new row id, which is the wallet id that copied
                        // transactions point to.
                        long newId = db.insert("wallets", SQLiteDatabase.CONFLICT_NONE, walletValues);
                        mapWallets.put(oldId, newId);
                        // Balances start at zero and are summed in memory while rows are copied,
                        // then written once at the end.
                        mapBalance.put(oldId, 0.0d);
                    }
                    cursorWallet.close();

                    // Each old profit category becomes an INCOME category with a random color, and
                    // its rows are copied right after it is inserted so they can use its new id.
                    Cursor cursorProfitCategory = db.query("SELECT id, name FROM profit_category");
                    while (cursorProfitCategory.moveToNext()) {
                        long id = cursorProfitCategory.getLong(0);
                        String name = cursorProfitCategory.getString(1);


                        ContentValues categoryValues = new ContentValues();
                        categoryValues.put("type", Category.CategoryType.INCOME);
                        categoryValues.put("name", name);
                        categoryValues.put("color", ColorsUtil.createRandomColor());
                        categoryValues.put("hidden", 0);
                        long newCategoryId = db.insert("categories", SQLiteDatabase.CONFLICT_NONE, categoryValues);

                        // The old category id is used in a separate query for each category, so
                        // the category's profit rows get that category's new id.
                        Cursor cursorProfit = db.query("SELECT datetime, sum, currency, comment FROM profit WHERE category=" + id);
                        while (cursorProfit.moveToNext()) {
                            long datetime = cursorProfit.getLong(0);
                            double sum = cursorProfit.getDouble(1);
                            long currency = cursorProfit.getLong(2);
                            String comment = cursorProfit.getString(3);

                            ContentValues transactionValues = new ContentValues();
                            transactionValues.put("type", Category.CategoryType.INCOME);
                            transactionValues.put("wallet", mapWallets.get(currency));
                            transactionValues.put("category", newCategoryId);
                            transactionValues.put("date", datetime);
                            transactionValues.put("value", sum);
                            transactionValues.put("description", comment);
                            db.insert("transactions", SQLiteDatabase.CONFLICT_NONE, transactionValues);
                            // Income adds to the balance of its currency and the cost loop below
                            // subtracts. For example, 100 in profit and 30 in cost for currency 3
                            // leaves that wallet at 70.
                            mapBalance.replace(currency, mapBalance.get(currency) + sum);
                        }
                        cursorProfit.close();
                    }
                    cursorProfitCategory.close();

                    // Same copy as for profit, but the categories and transactions are typed
                    // EXPENSE and the sums are subtracted.
                    Cursor cursorCostCategory = db.query("SELECT id, name FROM cost_category");
                    while (cursorCostCategory.moveToNext()) {
                        long id = cursorCostCategory.getLong(0);
                        String name = cursorCostCategory.getString(1);

                        ContentValues categoryValues = new ContentValues();
                        categoryValues.put("type", Category.CategoryType.EXPENSE);
                        categoryValues.put("name", name);
                        categoryValues.put("color", ColorsUtil.createRandomColor());
                        categoryValues.put("hidden", 0);
                        long newCategoryId = db.insert("categories", SQLiteDatabase.CONFLICT_NONE, categoryValues);

                        Cursor cursorCost = db.query("SELECT datetime, sum, currency, comment FROM cost WHERE category=" + id);
                        while (cursorCost.moveToNext()) {
                            long datetime = cursorCost.getLong(0);
                            double sum = cursorCost.getDouble(1);
                            long currency = cursorCost.getLong(2);
                            String comment = cursorCost.getString(3);

                            ContentValues transactionValues = new ContentValues();
                            transactionValues.put("type", Category.CategoryType.EXPENSE);
                            transactionValues.put("wallet", mapWallets.get(currency));
                            transactionValues.put("category", newCategoryId);
                            transactionValues.put("date", datetime);
                            transactionValues.put("value", sum);
                            transactionValues.put("description", comment);
                            db.insert("transactions", SQLiteDatabase.CONFLICT_NONE, transactionValues);
                            mapBalance.replace(currency, mapBalance.get(currency) - sum);
                        }
                        cursorCost.close();
                    }
                    cursorCostCategory.close();

                    // Each balance is written to the new wallet id that maps to its old currency
                    // id.
                    for (Map.Entry<Long, Double> entry: mapBalance.entrySet()) {
                        ContentValues walletUpdateValues = new ContentValues();
                        walletUpdateValues.put("balance", entry.getValue());
                        db.update("wallets", SQLiteDatabase.CONFLICT_NONE, walletUpdateValues, "id=" + mapWallets.get(entry.getKey()), null);
                    }

                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // The store table is dropped as well, even though none of its data is copied.
            db.execSQL("DROP TABLE cost");
            db.execSQL("DROP TABLE cost_category");
            db.execSQL("DROP TABLE currency");
            db.execSQL("DROP TABLE profit");
            db.execSQL("DROP TABLE profit_category");
            db.execSQL("DROP TABLE store");

        }
    };

    public static final Migration MIGRATION_100_TO_101 = new Migration(100, 101) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // NOT NULL needs a default when a column is added to a table that has rows, so every
            // existing wallet gets position 0.
            database.execSQL("ALTER TABLE wallets ADD COLUMN position INTEGER NOT NULL DEFAULT 0");
        }
    };


}
