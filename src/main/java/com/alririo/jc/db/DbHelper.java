/*
 * Aggregates transaction sums for statistics, either per category or as a total, over all wallets
 * or a single wallet. Each wallet's sum is divided by the stored rate for that wallet's currency
 * before it is used. This puts wallets in different currencies on the common scale of the stored
 * rates. Every method queries synchronously through the AppDatabase singleton and blocks the
 * calling thread.
 */
package com.alririo.jc.db;

import android.content.Context;

import com.alririo.jc.db.dao.IDaoCategory;
import com.alririo.jc.db.dao.IDaoTransaction;
import com.alririo.jc.db.dao.IDaoWallet;
import com.alririo.jc.db.model.Category;
import com.alririo.jc.db.model.Wallet;
import com.alririo.jc.infrastructure.model.StatisticValue;
import com.alririo.jc.util.preferences.InfrastructurePreference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbHelper {

    /**
     * Gives one entry per category of the type, adding each wallet's converted sum. For example,
     * 100 in a wallet at rate 2 plus 50 in one at rate 1 gives 100/2 + 50/1 = 100.
     */
    public static List<StatisticValue> getCategoriesSum(Context ctx, int transactionType, Date dateFrom, Date dateTo) {
        List<StatisticValue> statisticCategoryItems = new ArrayList<>();
        AppDatabase db = AppDatabase.getInstance(ctx.getApplicationContext());
        IDaoCategory daoCategories = db.daoCategories();

        IDaoWallet daoWallet = db.daoWallets();
        IDaoTransaction daoTransaction = db.daoTransaction();

        // Wallets are loaded once, outside the loop, but the rate lookup repeats for every
        // category and wallet pair.
        List<Category> categories = daoCategories.getAllFromType(transactionType);
        List<Wallet> wallets = daoWallet.getAll();

        for(Category category : categories) {
            StatisticValue statisticCategoryItem = new StatisticValue();
            statisticCategoryItem.id = category.id;
            statisticCategoryItem.name = category.name;
            statisticCategoryItem.color = category.color;

            for(Wallet wallet : wallets) {

                double currencyRate = InfrastructurePreference.getCurrencyRate(ctx, wallet.currency);

                double value = daoTransaction.sum(transactionType, category.id, wallet.id,  dateFrom, dateTo);
                statisticCategoryItem.value += value / currencyRate;
            }

            statisticCategoryItems.add(statisticCategoryItem);
        }

        return statisticCategoryItems;
    }

    /**
     * Same per-category breakdown, limited to walletId. The value is assigned rather than
     * accumulated because only one wallet contributes.
     */
    public static List<StatisticValue> getCategoriesSumByWallet(
            Context ctx, int transactionType, Date dateFrom, Date dateTo, long walletId) {

        List<StatisticValue> statisticCategoryItems = new ArrayList<>();
        AppDatabase db = AppDatabase.getInstance(ctx.getApplicationContext());
        IDaoCategory daoCategories = db.daoCategories();

        IDaoWallet daoWallet = db.daoWallets();
        IDaoTransaction daoTransaction = db.daoTransaction();

        List<Category> categories = daoCategories.getAllFromType(transactionType);
        // walletId must name an existing wallet, since its currency and id are read for every
        // category.
        Wallet wallet = daoWallet.get(walletId);

        for(Category category : categories) {
            StatisticValue statisticCategoryItem = new StatisticValue();
            statisticCategoryItem.id = category.id;
            statisticCategoryItem.name = category.name;
            statisticCategoryItem.color = category.color;

            double currencyRate = InfrastructurePreference.getCurrencyRate(ctx, wallet.currency);

            double value = daoTransaction.sum(transactionType, category.id, wallet.id, dateFrom, dateTo);
            statisticCategoryItem.value = value / currencyRate;

            statisticCategoryItems.add(statisticCategoryItem);
        }

        return statisticCategoryItems;
    }

    /**
     * Total for the type across all wallets, with each wallet's sum converted before it is added.
     * For example, 30 at rate 3 plus 20 at rate 1 gives 10 + 20 = 30.
     */
    public static double sumAllWallet(Context ctx, int transactionType, Date dateFrom, Date dateTo) {
        double value = 0D;
        AppDatabase db = AppDatabase.getInstance(ctx.getApplicationContext());
        IDaoTransaction daoTransaction = db.daoTransaction();
        IDaoWallet daoWallet = db.daoWallets();
        List<Wallet> wallets = daoWallet.getAll();
        for(Wallet wallet : wallets) {
            double currencyRate = InfrastructurePreference.getCurrencyRate(ctx, wallet.currency);
            double v = daoTransaction.sum(transactionType, wallet.id, dateFrom, dateTo);
            value = value + v/ currencyRate;
        }
        return value;
    }

    /**
     * Total for one wallet, converted with that wallet's rate. For example, 50 at rate 2 returns
     * 25.
     */
    public static double sumByWallet(Context ctx, int transactionType, Date dateFrom, Date dateTo, long walletId) {
        AppDatabase db = AppDatabase.getInstance(ctx.getApplicationContext());
        IDaoTransaction daoTransaction = db.daoTransaction();
        IDaoWallet daoWallet = db.daoWallets();
        Wallet wallet = daoWallet.get(walletId);
        double currencyRate = InfrastructurePreference.getCurrencyRate(ctx, wallet.currency);
        double v = daoTransaction.sum(transactionType, wallet.id, dateFrom, dateTo) ;
        return v/ currencyRate;

    }

}
