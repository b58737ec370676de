package com.alririo.jc.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.alririo.jc.db.model.Transaction;
import com.alririo.jc.db.model.queryEntries.CountAndSum;

import java.util.Date;
import java.util.List;

/**
 * Transaction queries; these only touch the transactions table, callers adjust wallet balances.
 * Date ranges include both bounds, and lists come newest first.
 */
@Dao
public interface IDaoTransaction {

    @Insert
    void insert(Transaction transaction);

    @Update
    void update(Transaction transaction);

    @Delete
    void delete(Transaction transaction);

    /**
     * Null when no transaction has this id.
     */
    @Query("SELECT * FROM transactions WHERE id = :id")
    Transaction get(long id);

    @Query("SELECT * FROM transactions WHERE date BETWEEN :dateFrom AND :dateTo"
            + " ORDER BY date DESC, id DESC")
    List<Transaction> get(Date dateFrom, Date dateTo);

    @Query("SELECT * FROM transactions WHERE wallet = :walletId"
            + " AND date BETWEEN :dateFrom AND :dateTo ORDER BY date DESC, id DESC")
    List<Transaction> getByWallet(Date dateFrom, Date dateTo, long walletId);

    @Query("SELECT * FROM transactions WHERE type IN (:types)"
            + " AND date BETWEEN :dateFrom AND :dateTo ORDER BY date DESC, id DESC")
    List<Transaction> get(Date dateFrom, Date dateTo, List<Integer> types);

    @Query("SELECT * FROM transactions WHERE category = :categoryId"
            + " AND date BETWEEN :dateFrom AND :dateTo ORDER BY date DESC, id DESC")
    List<Transaction> get(long categoryId, Date dateFrom, Date dateTo);

    @Query("SELECT * FROM transactions WHERE category = :categoryId AND wallet = :walletId"
            + " AND date BETWEEN :dateFrom AND :dateTo ORDER BY date DESC, id DESC")
    List<Transaction> get(long categoryId, long walletId, Date dateFrom, Date dateTo);

    /**
     * All entries of a person category in the wallets of one currency, whatever their date.
     */
    @Query("SELECT * FROM transactions WHERE category = :personId"
            + " AND wallet IN (SELECT id FROM wallets WHERE currency = :currency)"
            + " ORDER BY date DESC, id DESC")
    List<Transaction> get(long personId, String currency);

    /**
     * Sum of the values in the wallet's own currency, 0 when nothing matches.
     */
    @Query("SELECT TOTAL(value) FROM transactions WHERE type = :type AND wallet = :walletId"
            + " AND date BETWEEN :dateFrom AND :dateTo")
    double sum(int type, long walletId, Date dateFrom, Date dateTo);

    /**
     * Same as the other sum, limited to one category.
     */
    @Query("SELECT TOTAL(value) FROM transactions WHERE type = :type AND category = :categoryId"
            + " AND wallet = :walletId AND date BETWEEN :dateFrom AND :dateTo")
    double sum(int type, long categoryId, long walletId, Date dateFrom, Date dateTo);

    /**
     * Number and sum of the matching entries; both are 0 when nothing matches.
     */
    @Query("SELECT COUNT(*) AS count, TOTAL(value) AS sum FROM transactions WHERE type = :type"
            + " AND category = :categoryId AND wallet = :walletId"
            + " AND date BETWEEN :dateFrom AND :dateTo")
    CountAndSum getCountAndSum(int type, long categoryId, long walletId,
                               Date dateFrom, Date dateTo);

    @Query("SELECT COUNT(*) FROM transactions WHERE wallet = :walletId")
    long countByWallet(long walletId);

    @Query("SELECT COUNT(*) FROM transactions WHERE type = :type")
    int count(int type);
}
