/*
 * Room database holding categories, transactions, transfers and wallets, opened once per process
 * through getInstance and closed by dispose. Older files are upgraded through the registered
 * migrations up to version 101. When the file is first created, a background thread fills in
 * default income, expense and person categories from string-array resources, reaching the DAO
 * through getInstance. Queries are allowed on the main thread, so callers such as DbHelper run
 * them synchronously on whatever thread calls them.
 */
package com.alririo.jc.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.alririo.jc.R;
import com.alririo.jc.db.dao.IDaoCategory;
import com.alririo.jc.db.dao.IDaoTransaction;
import com.alririo.jc.db.dao.IDaoTransfer;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.migration.Migrations;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.Transfer;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.util.ColorsUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Raising the version needs a matching Migration registered in buildDatabase, or Room cannot open
 * an existing file. With exportSchema off, no schema JSON is written.
 */
@Database(entities = {Category.class, Transaction.class, Transfer.class, Wallet.class},
        version = 101, exportSchema = false)
@TypeConverters({Converters.class})
public abstract class AppDatabase extends RoomDatabase {

    public abstract IDaoCategory daoCategories();
    public abstract IDaoTransaction daoTransaction();
    public abstract IDaoWallet daoWallets();
    public abstract IDaoTransfer daoTransfer();

    // Non-final and read only when the database is built, so a change takes effect only before the
    // first getInstance or after dispose.
    public static String DB_NAME = "profit.db";

    // The inner synchronized blocks take the same class lock that the static synchronized methods
    // already hold.
    private static AppDatabase INSTANCE;

    private static AppDatabase buildDatabase(final Context context) {
        return Room
            .databaseBuilder(context, AppDatabase.class, DB_NAME)
            .addMigrations(Migrations.MIGRATION_JOURNALCOSTS_1_TO_2)
            .addMigrations(Migrations.MIGRATION_JOURNALCOSTS_2_TO_3)
            .addMigrations(Migrations.MIGRATION_JOURNALCOSTS_3_TO_4)
            .addMigrations(Migrations.MIGRATION_JOURNALCOSTS_4_TO_WALLET_100)
            .addMigrations(Migrations.MIGRATION_100_TO_101)
            .allowMainThreadQueries()
            .addCallback(new RoomDatabase.Callback() {
                @Override
                public void onCreate(SupportSQLiteDatabase db) {
                    super.onCreate(db);

                    // Fill a freshly created database with the default categories; the executor's
                    // thread ends once that is done
                    ExecutorService filler = Executors.newSingleThreadScheduledExecutor();
                    filler.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Each of the three arrays yields one Category per entry with a new
                            // random color; an empty array adds none.
                            String incomesDefaultCategories[] = context.getResources().getStringArray(
                                    R.array.incomes_categories);

                            for(int i = 0; i < incomesDefaultCategories.length; i++){
                                Category category = new Category();
                                category.categoryType = Category.CategoryType.INCOME;
                                category.name = incomesDefaultCategories[i];
                                category.color = ColorsUtil.createRandomColor();
                                getInstance(context).daoCategories().insert(category);
                            }

                            String expensesDefaultCategories[] = context.getResources().getStringArray(
                                    R.array.expenses_categories);

                            for(int i = 0; i < expensesDefaultCategories.length; i++){
                                Category category = new Category();
                                category.categoryType = Category.CategoryType.EXPENSE;
                                category.name = expensesDefaultCategories[i];
                                category.color = ColorsUtil.createRandomColor();
                                getInstance(context).daoCategories().insert(category);
                            }

                            String personsDefaultCategories[] = context.getResources().getStringArray(
                                    R.array.persons_categories);

                            for(int i = 0; i < personsDefaultCategories.length; i++){
                                Category category = new Category();
                                category.categoryType = Category.CategoryType.PERSON;
                                category.name = personsDefaultCategories[i];
                                category.color = ColorsUtil.createRandomColor();
                                getInstance(context).daoCategories().insert(category);
                            }
                        }
                    });
                    // shutdown does not block, so the query that created the file can return
                    // before the default categories exist.
                    filler.shutdown();
                }
            })
            .build();
    }

    // Builds from the application context, so the singleton never holds an Activity; later calls
    // return the same instance whatever context they pass.
    public static synchronized AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized(AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    // Closes and forgets the instance, so the next getInstance reopens the file; DAOs obtained
    // earlier still belong to the closed database.
    public static synchronized void dispose() {
        if (INSTANCE != null) {
            synchronized(AppDatabase.class) {
                INSTANCE.close();
                INSTANCE = null;
            }
        }
    }
}
