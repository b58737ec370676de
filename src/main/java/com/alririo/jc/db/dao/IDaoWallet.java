package com.alririo.jc.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.alririo.jc.db.model.Wallet;

import java.util.List;

/**
 * Wallet queries. An abstract class rather than an interface so that deleteTrn can run its
 * deletes in one database transaction.
 */
@Dao
public abstract class IDaoWallet {

    /**
     * Every wallet, hidden ones included, in the user's sort order.
     */
    @Query("SELECT * FROM wallets ORDER BY position, id")
    public abstract List<Wallet> getAll();

    /**
     * Null when no wallet has this id.
     */
    @Query("SELECT * FROM wallets WHERE id = :id")
    public abstract Wallet get(long id);

    @Insert
    public abstract void insert(Wallet wallet);

    @Update
    public abstract void update(Wallet wallet);

    @Delete
    public abstract void delete(Wallet wallet);

    /**
     * Counts hidden wallets too, so a new wallet placed at this position goes to the end.
     */
    @Query("SELECT COUNT(*) FROM wallets")
    public abstract int count();

    @Query("SELECT COUNT(*) FROM wallets WHERE hidden = 0")
    public abstract int countOfVisible();

    @Query("SELECT * FROM wallets WHERE hidden = 0 ORDER BY position, id")
    public abstract List<Wallet> getVisible();

    @Query("SELECT * FROM wallets WHERE hidden = 0 ORDER BY position, id")
    public abstract LiveData<List<Wallet>> getAllVisibleOrderByPosition();

    /**
     * The wallet with the latest transaction first; wallets that never had one come last.
     */
    @Query("SELECT * FROM wallets WHERE hidden = 0 ORDER BY lastTransactionTime DESC, id")
    public abstract LiveData<List<Wallet>> getAllVisibleOrderByTransactionTime();

    @Query("DELETE FROM transactions WHERE wallet = :walletId")
    public abstract void deleteTransactionsOfWallet(long walletId);

    @Query("DELETE FROM transfers WHERE walletFrom = :walletId OR walletTo = :walletId")
    public abstract void deleteTransfersOfWallet(long walletId);

    /**
     * Deletes the wallet with its transactions and the transfers from or to it, all or nothing.
     * The balances of the other wallets of those transfers are left as they are.
     */
    @Transaction
    public void deleteTrn(Wallet wallet) {
        deleteTransactionsOfWallet(wallet.id);
        deleteTransfersOfWallet(wallet.id);
        delete(wallet);
    }
}
